/*
 * Tests the private messages tab: filtering the chat list by search, and opening a chat with its
 * unread marker, online label and delivery both ways. unread reads the unread flag of the chat
 * with other as user sees it; entryIn throws if no chat with that name exists.
 */
package com.example.chatterapp

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PrivateChatsTest : AppTest() {
    private fun unread(user: String, other: String) =
        entryIn("api_private.php?action=chats&username=$user", other, "username").getBoolean("unread")

    @Test fun listsChatsFilteredBySearch() {
        val me = newName("searcher")
        val alpha = newName("alpha")
        val beta = newName("beta")
        listOf(me, alpha, beta).forEach { register(it) }
        befriend(me, alpha)
        befriend(me, beta)
        login(me, registerFirst = false)
        openTab("Poruke")
        waitText(alpha)
        waitText(beta)
        // The first four characters of alpha's name come from the prefix "alpha", which beta's
        // name does not contain, so only beta has to disappear.
        rule.onNode(hasSetTextAction()).performTextInput(alpha.take(4))
        waitGone(beta)
        rule.onNodeWithText(alpha).assertExists()
    }

    @Test fun opensChatMarksSeenAndSendsToBoth() {
        val me = newName("reader")
        val other = newName("writer")
        register(me)
        register(other)
        // The two users are not friends, so apiUserId falls back to the suggestions list for the
        // id.
        post(other, "api_private.php", "send", "chat_user_id" to apiUserId(other, me), "message" to "poz")
        assertTrue(unread(me, other))
        login(me, registerFirst = false)
        openTab("Poruke")
        // The unread chat carries this marker until it is opened.
        waitText("Nova poruka")
        rule.onNodeWithText(other).performClick()
        waitText("poz")
        // The writer has acted only over the API, so the chat header's status line contains
        // Offline.
        waitText("Offline", substring = true)
        rule.waitUntil(10_000) { !unread(me, other) }
        rule.onNode(hasSetTextAction()).performTextInput("evo me")
        rule.onNodeWithContentDescription("Pošalji").performClick()
        waitText("evo me")
        // Sending marks the chat unread for the receiver.
        assertTrue(unread(other, me))
        assertTrue(apiGet("api_private.php?action=messages&username=$other&chat_user_id=${apiUserId(other, me)}").contains("evo me"))
        rule.onNodeWithContentDescription("Nazad").performClick()
        waitText(other)
        // After going back, the chat stays read for me and its marker is gone.
        assertFalse(unread(me, other))
        waitGone("Nova poruka")
    }
}
