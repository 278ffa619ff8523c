/*
 * Lays out the signed-in shell: a Scaffold with a top bar, a navigation item for each Tab entry, a
 * floating button, and content picked by the current tab. The tab and the selected chat index come
 * from the caller. The admin view, the dialog flags and whether a group is open are local state.
 * While showAdmin is true, the admin screen replaces the whole scaffold. In the groups tab, a
 * group is shown only when chatOpen is true and selectedChatIndex points into chats.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.chatterapp.Tab
import com.example.chatterapp.data.AuthViewModel
import com.example.chatterapp.data.ChatMessage
import com.example.chatterapp.data.DashboardViewModel
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope

/** The logged-in app: top bar with logout, a tab per screen, and the selected tab's screen. */
@Composable
fun MainScaffold(
    tab: Tab,
    onTabChange: (Tab) -> Unit,
    selectedChatIndex: Int,
    currentUsername: String,
    onLogout: () -> Unit,
    messages: List<ChatMessage>,
    setMessages: (List<ChatMessage>) -> Unit,
    inputText: String,
    onInputTextChange: (String) -> Unit,
    chats: List<AndroidChatGroup>,
    onOpenChat: (Int) -> Unit,
    client: HttpClient,
    authViewModel: AuthViewModel,
    scope: CoroutineScope,
    listState: LazyListState,
    mainAction: suspend (String) -> List<ChatMessage>,
    dashboardViewModel: DashboardViewModel
) {
    // These flags survive recomposition but are lost when MainScaffold leaves composition.
    val showAdmin = remember { mutableStateOf(false) }
    val showAddPostDialog = remember { mutableStateOf(false) }
    val chatOpen = remember { mutableStateOf(false) }
    val prikaziDialogZaGrupu = remember { mutableStateOf(false) }
    val nazivNoveGrupe = remember { mutableStateOf("") }
    // The early return skips the Scaffold entirely. The admin screen's back action clears the
    // flag, and the scaffold comes back on the next composition.
    if (showAdmin.value) {
        AdminLogsScreen(currentUsername = currentUsername, client = client, onBackClick = { showAdmin.value = false })
        return
    }
    // getOrNull turns an index of -1, or one past the end, into no group. takeIf hides the group
    // after back even though the index is kept. For example, index 2 with three chats and chatOpen
    // true opens chats[2].
    val openGroup = chats.getOrNull(selectedChatIndex)?.takeIf { chatOpen.value }
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Chatter") }, actions = { TopBarActions(authViewModel, onLogout) })
        },
        bottomBar = {
            NavigationBar {
                // The when below must cover every entry, so a new Tab entry does not compile until
                // it gets an icon.
                Tab.entries.forEach { t ->
                    NavigationBarItem(
                        selected = t == tab,
                        onClick = { onTabChange(t) },
                        icon = {
                            Icon(when (t) {
                                Tab.DASHBOARD -> Icons.Default.Home
                                Tab.GROUPS -> Icons.Default.List
                                Tab.FRIENDS -> Icons.Default.Person
                                Tab.PRIVATE -> Icons.Default.Email
                            }, contentDescription = null)
                        },
                        label = { Text(t.title) }
                    )
                }
            }
        },
        floatingActionButton = {
            if (tab == Tab.DASHBOARD || (tab == Tab.GROUPS && openGroup == null)) {
                // The button appears only on the dashboard and on the group list. It opens the
                // post dialog on the dashboard and the group dialog on the list.
                FloatingActionButton(onClick = {
                    if (tab == Tab.DASHBOARD) showAddPostDialog.value = true else prikaziDialogZaGrupu.value = true
                }) { Icon(Icons.Default.Add, contentDescription = "Dodaj") }
            }
        }
    ) { paddingValues ->
        when (tab) {
            // The trailing lambda is what switches to the admin screen.
            Tab.DASHBOARD -> DashboardScreen(dashboardViewModel, paddingValues, showAddPostDialog) { showAdmin.value = true }
            Tab.GROUPS -> if (openGroup != null) {
                GroupChatScreen(paddingValues, openGroup, chats, messages, setMessages, inputText, onInputTextChange,
                    listState, scope, client, currentUsername, mainAction) { chatOpen.value = false }
            } else {
                // A group opens only for a positive id. A zero or negative id still moves the
                // selection but leaves chatOpen false, so the list stays. indexOfFirst gives -1
                // for an unknown id, which getOrNull above turns into no group.
                GroupsScreenContent(chats, { id ->
                    chatOpen.value = id > 0
                    onOpenChat(chats.indexOfFirst { it.id == id })
                }, prikaziDialogZaGrupu, nazivNoveGrupe, scope, currentUsername, client)(paddingValues)
            }
            Tab.FRIENDS -> FriendsScreen(paddingValues, currentUsername, client, scope)
            Tab.PRIVATE -> PrivateChatsScreen(paddingValues, currentUsername, client, scope)
        }
    }
}
