/*
 * Exercises the post feed: adding, liking, commenting on, editing and deleting posts, plus the
 * rules on who may edit or delete. addPost creates posts over the API, and they show in every
 * user's feed because the database is shared. Tests therefore find their post by a unique title.
 * Several steps act on index 0 of the matching buttons, or read the first entry of the posts list
 * as the post just added, which relies on the newest post coming first. Permissions are checked
 * both as a server refusal and as missing buttons in the UI.
 */
package com.example.chatterapp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class DashboardTest : AppTest() {
    private fun addPost(user: String, title: String) =
        post(user, "api_dashboard.php", "add_post", "title" to title, "content" to "body of $title", "type" to "standard")

    @Test fun addsUrgentPostThroughTheDialog() {
        val name = newName("poster")
        login(name)
        // A regular user must not see the admin panel button.
        rule.onAllNodesWithText("Admin panel").assertCountEquals(0)
        rule.onNodeWithContentDescription("Dodaj").performClick()
        field("Naslov").performTextInput("Hitan sastanak")
        field("Sadržaj").performTextInput("Svi u salu")
        // onNode requires exactly one toggleable node in the dialog. Turning it on is what makes
        // the post show the HITNO badge.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Objavi").performClick()
        waitText("HITNO")
        rule.onNodeWithText("Hitan sastanak").assertExists()
        rule.onNodeWithText("Svi u salu").assertExists()
    }

    @Test fun likeTogglesTwice() {
        val author = newName("author")
        // The title goes through newName so that waitText matches only this post among posts left
        // by other tests.
        val title = newName("liked post ")
        register(author)
        addPost(author, title)
        login(newName("liker"))
        waitText(title)
        rule.onAllNodesWithContentDescription("Sviđa mi se")[0].performClick()
        // Liking swaps the button's content description, which is what the waits observe.
        waitFor(hasContentDescription("Ne sviđa mi se"))
        // Only needs some node with text "1", which the like count supplies.
        rule.onAllNodesWithText("1")[0].assertExists()
        rule.onNodeWithContentDescription("Ne sviđa mi se").performClick()
        waitFor(hasContentDescription("Ne sviđa mi se"), present = false)
    }

    @Test fun commentsOpenAndABlankOneIsNotSent() {
        val name = newName("commenter")
        register(name)
        val title = newName("commented ")
        addPost(name, title)
        login(name, registerFirst = false)
        waitText(title)
        rule.onAllNodesWithText("Komentari")[0].performClick()
        waitText("Dodaj komentar...")
        // Sending while the field is empty must post nothing; the count of exactly one comment
        // checked below proves it.
        rule.onNodeWithText("Pošalji").performClick()
        field("Dodaj komentar...").performTextInput("Super!")
        rule.onNodeWithText("Pošalji").performClick()
        waitText("$name: Super!")
        // Takes the first post's id as the one just added, then asks the API for its comments.
        val id = JSONObject(apiGet("api_dashboard.php?action=posts&username=$name")).getJSONArray("posts").getJSONObject(0).getInt("id")
        assertEquals(1, JSONArray(apiGet("api_dashboard.php?action=comments&post_id=$id&username=$name")).length())
    }

    @Test fun authorEditsAndDeletesOwnPost() {
        val name = newName("editor")
        login(name)
        addPost(name, "Stari naslov")
        // The post was added over the API after login, so the activity is recreated to load the
        // feed again.
        rule.activityRule.scenario.recreate()
        waitText("Stari naslov")
        rule.onAllNodesWithContentDescription("Izmeni")[0].performClick()
        field("Naslov").performTextReplacement("Novi naslov")
        // Saving must replace the old title on screen with the new one.
        rule.onNodeWithText("Sačuvaj").performClick()
        waitText("Novi naslov")
        rule.onAllNodesWithContentDescription("Obriši")[0].performClick()
        waitGone("Novi naslov")
    }

    @Test fun onlyAuthorOrAdminMayEditOrDelete() {
        val author = newName("owner")
        val title = newName("guarded ")
        register(author)
        addPost(author, title)
        val other = newName("other")
        register(other)
        // The first listed post is taken as the author's post, since nothing is added between
        // addPost and this read.
        val id = JSONObject(apiGet("api_dashboard.php?action=posts&username=$other")).getJSONArray("posts").getJSONObject(0).getInt("id")
        // The server refuses a delete from a user who is neither author nor admin.
        assertFalse(post(other, "api_dashboard.php", "delete_post", "post_id" to id).getBoolean("success"))
        login(other, registerFirst = false)
        waitText(title)
        // No delete button at all may show for this user, including on posts left by other tests.
        rule.onAllNodesWithContentDescription("Obriši").assertCountEquals(0)
        rule.onNodeWithContentDescription("Odjava").performClick()
        waitText("Prijava")
        // The register answer is ignored because "admin" may already exist; logged in as admin,
        // the delete button appears on another user's post.
        register("admin")
        login("admin", registerFirst = false)
        waitText(title)
        rule.onNodeWithText("Admin panel").assertExists()
        rule.onAllNodesWithContentDescription("Obriši")[0].performClick()
        waitGone(title)
    }
}
