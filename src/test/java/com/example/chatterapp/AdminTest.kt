/*
 * Drives the admin panel end to end against the local PHP server. Each test logs in through the UI
 * and clicks panel controls. It then checks the outcome by calling the HTTP API directly as
 * another user. openPanel has to run before any panel click: it registers and logs in "admin", the
 * name the server is started with as admin, and waits for the panel to render. The tests cover IP
 * bans, blocking a user after checking the chat and group listings, and the refusal of a non-admin
 * both in the UI and by the server.
 */
package com.example.chatterapp

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AdminTest : AppTest() {
    private fun openPanel() {
        // The register answer is ignored, so it does not matter whether an earlier test on the
        // same shared server already created this account.
        register("admin")
        login("admin", registerFirst = false)
        rule.onNodeWithText("Admin panel").performClick()
        // Waiting for a label that only the panel shows keeps the next clicks from racing the
        // screen change.
        waitText("IP Logovi")
    }

    private fun scrollTo(text: String) {
        // Lazy lists compose only visible rows, so the text is scrolled into view before it is
        // looked up. This fails if the screen has more than one scrollable node or no row with the
        // text.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
    }

    private fun loginAnswer(name: String) =
        JSONObject(api("api_auth.php", JSONObject().put("action", "login").put("username", name).put("password", "pass")))

    @Test fun bansAndUnbansALoggedIp() {
        openPanel()
        waitText("127.0.0.1")
        // Every client of this server connects from loopback, so banning the first listed address
        // also blocks the API logins that follow.
        rule.onAllNodesWithText("Banuj")[0].performClick()
        waitText("BANOVAN")
        val name = newName("blocked")
        register(name)
        // A freshly registered account is refused with the ban message, which shows the ban
        // applies to the address and not to an account.
        assertEquals("Tvoja IP adresa je banovana.", loginAnswer(name).getString("message"))
        rule.onAllNodesWithText("Odbanuj")[0].performClick()
        // waitGone makes sure the panel has refreshed before the API login is retried.
        waitGone("BANOVAN")
        assertTrue(loginAnswer(name).getBoolean("success"))
        rule.onNodeWithContentDescription("Nazad").performClick()
        waitText("Ulogovan si kao: admin", substring = true)
    }

    @Test fun blocksAUserAndListsChatsAndGroups() {
        val a = newName("ua")
        val b = newName("ub")
        register(a)
        register(b)
        befriend(a, b)
        post(a, "api_private.php", "send", "chat_user_id" to apiUserId(a, b), "message" to "hej")
        post(a, "api_members.php", "create", "group_name" to "Duh $a")
        openPanel()
        // Each tab click followed by scrollTo acts as the check, since performScrollToNode fails
        // when no row carries that text.
        rule.onNodeWithText("Privatni Četovi").performClick()
        scrollTo("$a ↔ $b")
        rule.onNodeWithText("Ghost Grupe").performClick()
        scrollTo("Duh $a")
        rule.onNodeWithText("Korisnička Kontrola").performClick()
        scrollTo(a)
        // The sibling matcher picks the block button in user a's row rather than whichever one is
        // listed first.
        rule.onNode(hasText("Blokiraj") and hasAnySibling(hasText(a))).performClick()
        waitFor(hasText("BLOKIRAN") and hasAnySibling(hasText(a)))
        assertEquals("Tvoj nalog je blokiran.", loginAnswer(a).getString("message"))
    }

    @Test fun nonAdminIsRefused() {
        val name = newName("plain")
        login(name)
        // The hidden button and the server-side refusals are both checked, so hiding the button
        // alone would not make this pass.
        rule.onAllNodesWithText("Admin panel").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        val answer = JSONObject(apiGet("api_admin.php?action=all&username=$name"))
        assertFalse(answer.getBoolean("success"))
        assertFalse(post(name, "api_admin.php", "ban_ip", "ip" to "127.0.0.1").getBoolean("success"))
    }
}
