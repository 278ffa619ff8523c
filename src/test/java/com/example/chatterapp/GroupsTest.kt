/*
 * Tests group chats: creating a group through the dialog, reading and sending messages with unread
 * tracking, managing members, and opening a private chat from a friend entry. groups builds the
 * list query for a user with create_private=0, and unread reads one group's unread flag from that
 * list. Setup goes through the API as the owner, and the logged-in member then acts in the UI. One
 * test also calls selectGroup directly with the activity's activeGroupId and messagesList state.
 */
package com.example.chatterapp

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GroupsTest : AppTest() {
    private fun groups(user: String) = "api_groups.php?username=$user&create_private=0"

    private fun unread(user: String, group: String) = entryIn(groups(user), group).getBoolean("unread")

    @Test fun createsGroupWithTrimmedNameIgnoresBlankAndCancelClears() {
        login(newName("creator"))
        openTab("Grupe")
        rule.onNodeWithContentDescription("Dodaj").performClick()
        field("Naziv grupe").performTextInput("   ")
        rule.onNodeWithText("Kreiraj").performClick()
        // The dialog title is still there, showing that a blank name creates nothing and keeps the
        // dialog open.
        rule.onNodeWithText("Nova grupa").assertExists()
        // Text typed before cancelling; the final check that "otkazana" appears nowhere shows it
        // was neither created nor kept in the field.
        rule.onNode(hasSetTextAction()).performTextReplacement("otkazana")
        rule.onNodeWithText("Otkaži").performClick()
        rule.onNodeWithContentDescription("Dodaj").performClick()
        field("Naziv grupe").performTextInput("  Tim X  ")
        rule.onNodeWithText("Kreiraj").performClick()
        // An exact match, so the name must have been trimmed from "  Tim X  ".
        waitText("Tim X")
        assertTrue(rule.onAllNodesWithText("otkazana").fetchSemanticsNodes().isEmpty())
    }

    @Test fun opensGroupMarksItSeenAndSendsToEveryMember() {
        val me = newName("member")
        val owner = newName("owner")
        val group = newName("Ekipa ")
        register(me)
        register(owner)
        post(owner, "api_members.php", "create", "group_name" to group)
        // The owner's view of the group gives the id used by the member and message calls.
        val id = idIn(groups(owner), group)
        post(owner, "api_members.php", "add_member", "group_id" to id, "member_username" to me)
        post(owner, "api_messages.php", "send", "group_id" to id, "message" to "zdravo")
        assertTrue(unread(me, group))
        login(me, registerFirst = false)
        openTab("Grupe")
        waitText(group)
        rule.onNodeWithText(group).performClick()
        waitText("zdravo")
        // Polled for up to 10 seconds, because the seen mark need not be stored yet when the
        // message first appears.
        rule.waitUntil(10_000) { !unread(me, group) }
        rule.onNode(hasSetTextAction()).performTextInput("ćao svima")
        rule.onNodeWithContentDescription("Pošalji").performClick()
        waitText("ćao svima")
        assertTrue(apiGet("api_messages.php?group_id=$id&username=$owner").contains("\\u0107ao svima"))
        post(owner, "api_messages.php", "send", "group_id" to id, "message" to "javljam se")
        // A message sent over the API shows up without any action by the test, so the open chat
        // refreshes on its own.
        waitText("javljam se")
        // Selecting group 0 must reset the active id to 0 and empty the message list.
        runBlocking { selectGroup(0, rule.activity.activeGroupId, rule.activity.messagesList, rule.activity) }
        assertEquals(0, rule.activity.activeGroupId.value)
        assertTrue(rule.activity.messagesList.value.isEmpty())
    }

    @Test fun ownerAddsMemberBySuggestionAndRemovesOne() {
        val me = newName("boss")
        val kept = newName("kept")
        val added = newName("zadded")
        val group = newName("Tim ")
        listOf(me, kept, added).forEach { register(it) }
        post(me, "api_members.php", "create", "group_name" to group)
        val id = idIn(groups(me), group)
        post(me, "api_members.php", "add_member", "group_id" to id, "member_username" to kept)
        val meId = idIn("api_members.php?action=list&group_id=$id", me, "username")
        // A plain member tries to remove the owner through a GET call, and the server must refuse.
        assertFalse(JSONObject(apiGet("api_members.php?action=remove_member&admin=$kept&group_id=$id&target_id=$meId")).getBoolean("success"))
        login(me, registerFirst = false)
        openTab("Grupe")
        waitText(group)
        rule.onNodeWithText(group).performClick()
        rule.onNodeWithText("Članovi").performClick()
        waitText(kept)
        // A partial name brings the user up as a suggestion to click.
        field("Dodaj člana").performTextInput(added.dropLast(2))
        waitText(added)
        rule.onNodeWithText(added).performClick()
        rule.onNodeWithText("Dodaj").performClick()
        waitText("Član je dodat.")
        // The added member must show as a list row, not just as text in the field.
        waitFor(hasText(added) and !hasSetTextAction())
        // waitGone(kept) checks that the first remove button belonged to kept, which is listed
        // ahead of the name starting with z.
        rule.onAllNodesWithContentDescription("Remove Member")[0].performClick()
        waitGone(kept)
    }

    @Test fun negativeIdOpensPrivateGroupWithFriend() {
        val me = newName("pal")
        val friend = newName("buddy")
        register(me)
        register(friend)
        befriend(me, friend)
        login(me, registerFirst = false)
        openTab("Grupe")
        // A friend with no private chat yet is listed under this marked title in the group list.
        waitText("$friend (novi privatni čet)")
        rule.onNodeWithText("$friend (novi privatni čet)").performClick()
        waitText(friend)
        // The test expects the activity's active group id to be 0 after this private chat opens.
        assertEquals(0, rule.activity.activeGroupId.value)
        // The friend's group list now has an entry named after me with a positive id, so opening
        // the chat created it for both users.
        assertTrue(idIn(groups(friend), me) > 0)
    }
}
