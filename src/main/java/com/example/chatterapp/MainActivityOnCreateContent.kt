/*
 * Builds the activity's Compose UI inside a MaterialTheme. The composable keeps navigation state
 * (screen and tab) and chat state (messages, chat list, input, selected index) in remembered
 * variables. It hands that state to child screens as values plus setter lambdas. Keyed effects run
 * loadSession and syncChats whenever their keys change. A `when` on the screen then shows either
 * the auth wrapper or the main scaffold.
 */
package com.example.chatterapp

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.example.chatterapp.data.AuthViewModel
import com.example.chatterapp.data.ChatMessage
import com.example.chatterapp.data.DashboardViewModel
import com.example.chatterapp.data.SessionManager
import com.example.chatterapp.screens.AndroidChatGroup
import com.example.chatterapp.screens.AuthScreenWrapper
import com.example.chatterapp.screens.MainScaffold
import kotlinx.coroutines.launch

class MainActivityOnCreateContent(private val sessionManager: SessionManager, private val activity: MainActivity, private val dashboardViewModel: DashboardViewModel, private val authViewModel: AuthViewModel) {
    @Composable
    fun Content() {
        MaterialTheme {
            // Picked once from sessionManager.isLoggedIn(). Because of remember, a later change in
            // login state does not recompute it, so only the setters passed below move between
            // screens.
            var screen by remember { mutableStateOf(if (sessionManager.isLoggedIn()) Screen.CHAT else Screen.LOGIN) }
            var tab by remember { mutableStateOf(Tab.DASHBOARD) }

            // Re-runs whenever the screen or the selected tab changes
            LaunchedEffect(screen, tab) {
                // The callback lets loadSession write the tab. Writing a different tab changes
                // this effect's key, which cancels the running coroutine and starts a new one.
                loadSession(sessionManager, activity, dashboardViewModel) { newTab ->
                    tab = newTab
                }
            }

            // This chat state is owned here and survives switching tabs, because only Content's
            // remember holds it.
            var messages by remember { mutableStateOf(emptyList<ChatMessage>()) }
            var chats by remember { mutableStateOf(emptyList<AndroidChatGroup>()) }
            var inputText by remember { mutableStateOf("") }
            var selectedChatIndex by remember { mutableStateOf(0) }
            val scope = rememberCoroutineScope()
            val listState = rememberLazyListState()

            // The setters let syncChats write state back. Changing selectedChatIndex, tab or
            // screen cancels any sync still running and restarts it with the new values.
            LaunchedEffect(screen, tab, selectedChatIndex) {
                syncChats(
                    screen = screen,
                    tab = tab,
                    selectedChatIndex = selectedChatIndex,
                    activity = activity,
                    sessionManager = sessionManager,
                    dashboardViewModel = dashboardViewModel,
                    setTab = { tab = it },
                    setChats = { chats = it },
                    setMessages = { messages = it },
                    setSelectedChatIndex = { selectedChatIndex = it }
                )
            }

            // Refreshes the dashboard on every composition while it is visible
            if (screen == Screen.CHAT && tab == Tab.DASHBOARD) {
                // The call is made during composition rather than inside an effect. The try/catch
                // keeps a thrown exception from aborting the UI build, but it only sees exceptions
                // thrown synchronously by this call.
                try {
                    dashboardViewModel.loadDashboardData(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Every Screen value is covered, so no else branch is needed.
            when (screen) {
                Screen.LOGIN, Screen.REGISTER -> {
                    // LOGIN and REGISTER share one wrapper, which receives the current screen to
                    // decide which form to show.
                    AuthScreenWrapper(
                        screen = screen,
                        onScreenChange = { screen = it },
                        onTabChange = { tab = it },
                        onUsernameChange = { activity.currentUsername.value = it },
                        sessionManager = sessionManager,
                        scope = scope,
                        authenticate = activity::authenticate
                    )
                }
                Screen.CHAT -> {
                    // On logout only the activity's username is cleared and the screen is set to
                    // LOGIN. Tab, chats and messages stay as they were in the remembered state.
                    MainScaffold(
                        tab = tab,
                        onTabChange = { tab = it },
                        selectedChatIndex = selectedChatIndex,
                        currentUsername = activity.currentUsername.value,
                        onLogout = {
                            activity.currentUsername.value = ""
                            screen = Screen.LOGIN
                        },
                        messages = messages,
                        setMessages = { messages = it },
                        inputText = inputText,
                        onInputTextChange = { inputText = it },
                        chats = chats,
                        onOpenChat = { index ->
                            scope.launch {
                                // Runs in the composition's coroutine scope, so the click handler
                                // returns at once. The work is cancelled if Content leaves
                                // composition.
                                openItem(index, { selectedChatIndex = it }, { messages = it }, activity)
                            }
                        },
                        client = activity.client,
                        authViewModel = authViewModel,
                        scope = scope,
                        listState = listState,
                        mainAction = activity::mainAction,
                        dashboardViewModel = dashboardViewModel
                    )
                }
            }
        }
    }
}
