/*
 * Covers the friends tab: sending requests by name with autocomplete, the server's refusal
 * messages, accepting and rejecting incoming requests, removing a friend and the suggestion cards.
 * Setup runs over the API as the other users, and then the logged-in user acts in the UI. Results
 * are checked both in the section counters on screen and in the API friend list.
 */
package com.example.chatterapp

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FriendsTest : AppTest() {
    /**
     * Returns the raw JSON text of the friends array, so checks on it are substring tests; "[]"
     * means no friends.
     */
    private fun friendNames(user: String) = JSONObject(apiGet("api_friends.php?action=list&username=$user")).getJSONArray("friends").toString()

    private fun addByName(text: String, expected: String) {
        // Replaces whatever is in the tab's single text field, sends, and waits for the expected
        // message.
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.onNodeWithText("Dodaj prijatelja").performClick()
        waitText(expected)
    }

    @Test fun addsFriendByNameWithSuggestionAndRefusals() {
        val me = newName("adder")
        val target = newName("target")
        register(target)
        login(me)
        openTab("Prijatelji")
        // Typing all but the last two characters makes the target appear as a suggestion row.
        // Excluding the editable field in the matcher ensures the row, not the field's own text,
        // is found.
        rule.onNode(hasSetTextAction()).performTextReplacement(target.dropLast(2))
        waitFor(hasText(target) and !hasSetTextAction())
        rule.onNode(hasText(target) and !hasSetTextAction()).performClick()
        // Picking the suggestion must fill the field with the full name.
        rule.onNode(hasSetTextAction() and hasText(target)).assertExists()
        rule.onNodeWithText("Dodaj prijatelja").performClick()
        waitText("Zahtev je poslat korisniku $target.")
        // After a successful send the field is empty again, so only its label matches.
        rule.onNode(hasSetTextAction() and hasText("Korisničko ime")).assertExists()
        // The refusals are checked in turn: adding yourself, an unknown name, and a repeat request
        // to the target requested above.
        addByName(me, "Ne možeš dodati sebe.")
        addByName(newName("nobody"), "Korisnik ne postoji.")
        addByName(target, "Zahtev je već poslat ili ste već prijatelji.")
    }

    @Test fun acceptsOneRequestAndRejectsAnother() {
        val me = newName("popular")
        val first = newName("first")
        val second = newName("second")
        listOf(me, first, second).forEach { register(it) }
        post(first, "api_friends.php", "add", "friend_username" to me)
        post(second, "api_friends.php", "add", "friend_username" to me)
        login(me, registerFirst = false)
        openTab("Prijatelji")
        // The header counters show both pending requests before either is handled.
        waitText("Zahtevi za prijateljstvo (2)")
        // The sibling matcher picks the accept button in first's row, not in second's.
        rule.onNode(hasContentDescription("Accept") and hasAnySibling(hasText(first))).performClick()
        waitText("Prijatelji (1)")
        rule.onNode(hasContentDescription("Reject") and hasAnySibling(hasText(second))).performClick()
        waitText("Zahtevi za prijateljstvo (0)")
        assertTrue(friendNames(me).contains(first))
        // A rejected request must not add the user to the friend list.
        assertTrue(!friendNames(me).contains(second))
    }

    @Test fun removeUnfriends() {
        val me = newName("leaver")
        val friend = newName("leftfriend")
        register(me)
        register(friend)
        befriend(me, friend)
        login(me, registerFirst = false)
        openTab("Prijatelji")
        waitText("Prijatelji (1)")
        rule.onNodeWithText("Remove").performClick()
        waitText("Prijatelji (0)")
        // Removal works both ways: the friend's own list is empty as well.
        assertEquals("[]", friendNames(friend))
    }

    @Test fun suggestionCardSendsRequestAndNextTakesItsPlace() {
        val me = newName("newbie")
        // Five extra users give the new account at least five suggestions; their order is then
        // read from the API to know which cards are shown.
        repeat(5) { register(newName("sugg")) }
        register(me)
        val sugg = JSONArray(apiGet("api_friends.php?action=suggestions&username=$me"))
        val names = (0 until 5).map { sugg.getJSONObject(it).getString("username") }
        login(me, registerFirst = false)
        openTab("Prijatelji")
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(names[3]))
        // The fourth suggestion can be scrolled to while the fifth has no node yet.
        assertTrue(rule.onAllNodesWithText(names[4]).fetchSemanticsNodes().isEmpty())
        // Sends a request from the first card; that card must leave and the fifth suggestion must
        // become reachable in its place.
        rule.onAllNodesWithText("Dodaj")[0].performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(names[4]))
        waitGone(names[0])
        // The raw-text check finds the sender in names[0]'s list response, which shows the request
        // was stored.
        assertTrue(apiGet("api_friends.php?action=list&username=${names[0]}").contains(me))
    }
}
