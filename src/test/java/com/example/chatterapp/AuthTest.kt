/*
 * Checks the login, registration and logout forms. It also checks how start-up chooses between the
 * login screen and the main screen from the session stored by SessionManager. Each test builds its
 * own SessionManager on rule.activity to read or write that stored state, and asserts both on
 * screen text and on the session.
 */
package com.example.chatterapp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.example.chatterapp.data.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AuthTest : AppTest() {
    @Test fun startShowsLoginScreenWithoutSession() {
        rule.onNodeWithText("Prijava").assertIsDisplayed()
        rule.onNodeWithText("Prijavi se").assertIsDisplayed()
        // Only prints the semantics tree of the login screen to the test output; it asserts
        // nothing.
        println(rule.onRoot().printToString())
    }

    @Test fun startShowsMainScreenWithStoredSession() {
        val name = newName("stored")
        register(name)
        // Writing the session directly and recreating the activity means the main screen can only
        // come from the stored session, not from a login.
        SessionManager(rule.activity).saveSession(name)
        rule.activityRule.scenario.recreate()
        waitText("Ulogovan si kao: $name", substring = true)
        rule.onNodeWithText("Grupe").assertIsDisplayed()
    }

    @Test fun registerThenLoginThroughTheForm() {
        val name = newName("reg")
        rule.onNodeWithText("Nemaš nalog? Registruj se").performClick()
        // The account does not exist yet, so only the form's registration can create it.
        field("Korisničko ime").performTextInput(name)
        field("Lozinka").performTextInput("secret")
        rule.onNodeWithText("Registruj se").performClick()
        waitText("Registracija uspešna. Prijavi se.")
        rule.onNodeWithText("Prijava").assertIsDisplayed()
        // Only the password is typed again, so the test depends on the username field keeping its
        // value when the form switches back to login.
        field("Lozinka").performTextInput("secret")
        rule.onNodeWithText("Prijavi se").performClick()
        waitText("Ulogovan si kao: $name", substring = true)
        // The stored session must hold exactly the name that was typed.
        assertEquals(name, SessionManager(rule.activity).getUsername())
    }

    @Test fun registeringATakenNameIsRefused() {
        val name = newName("taken")
        // The name is taken over the API first, so the form's registration must be refused.
        register(name)
        rule.onNodeWithText("Nemaš nalog? Registruj se").performClick()
        field("Korisničko ime").performTextInput(name)
        field("Lozinka").performTextInput("other")
        rule.onNodeWithText("Registruj se").performClick()
        waitText("Korisničko ime je zauzeto.")
    }

    @Test fun wrongPasswordIsRefusedOnTheForm() {
        val name = newName("wrong")
        register(name, "right")
        field("Korisničko ime").performTextInput(name)
        field("Lozinka").performTextInput("bad")
        rule.onNodeWithText("Prijavi se").performClick()
        waitText("Pogrešno korisničko ime ili lozinka.")
        rule.onNodeWithText("Prijava").assertIsDisplayed()
        // A refused login must not leave a session behind.
        assertFalse(SessionManager(rule.activity).isLoggedIn())
    }

    @Test fun logoutReturnsToLoginAndClearsSession() {
        login(newName("out"))
        // Logout has to do two things: show the login screen and clear the stored session.
        rule.onNodeWithContentDescription("Odjava").performClick()
        waitText("Prijava")
        assertFalse(SessionManager(rule.activity).isLoggedIn())
    }
}
