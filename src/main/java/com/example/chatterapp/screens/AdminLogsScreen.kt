/*
 * Builds an admin screen with four tabs whose lists are fetched together by loadAllData in a
 * coroutine on Dispatchers.IO, first launched when the screen enters composition. Five remembered
 * list holders and a loading flag are shared: they are handed to loadAllData, and the tab content
 * reads them, so Compose redraws when their values change. The same reload lambda is passed to
 * IpLogItem and UserItem rows. While isLoading is true only a spinner shows; otherwise the
 * selected tab index picks which list is drawn.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun AdminLogsScreen(
    currentUsername: String,
    client: HttpClient,
    onBackClick: () -> Unit,
) {
    // Starts at 0, the first tab, and is shared with AdminLogsTabs; the when below handles indices
    // 0 to 3 only, so any other value draws no rows.
    val selectedTab = remember { mutableStateOf(0) }
    // Not remembered, so it is rebuilt on each recomposition; its order must match the when
    // branches below.
    val tabs = listOf("IP Logovi", "Korisnička Kontrola", "Privatni Četovi", "Ghost Grupe")
    val coroutineScope = rememberCoroutineScope()

    // Each holder is remembered so its contents survive recomposition; all start empty, so a tab
    // shows no rows until a load puts data in it.
    val logsList = remember { mutableStateOf<List<AndroidAdminIpLog>>(emptyList()) }
    val usersList = remember { mutableStateOf<List<AndroidAdminUser>>(emptyList()) }
    val chatsList = remember { mutableStateOf<List<AndroidAdminChat>>(emptyList()) }
    val groupsList = remember { mutableStateOf<List<AndroidAdminGroup>>(emptyList()) }
    val bannedIpsList = remember { mutableStateOf<List<String>>(emptyList()) }
    // Starts true so the spinner shows from the first frame, before the first load is launched.
    val isLoading = remember { mutableStateOf(true) }

    // Keyed on username, scope and client, so a new lambda is built only when one of them changes;
    // each call launches its own coroutine, so two quick calls can run two loads at once.
    val ucitajSvePodatkeSaServera = remember(currentUsername, coroutineScope, client) {
        {
            coroutineScope.launch(Dispatchers.IO) {
                loadAllData(
                    currentUsername = currentUsername,
                    client = client,
                    logsList = logsList,
                    usersList = usersList,
                    chatsList = chatsList,
                    groupsList = groupsList,
                    bannedIpsList = bannedIpsList,
                    isLoading = isLoading,
                )
            }
        }
    }

    // The Unit key runs this once per entry into composition; it does not rerun when
    // currentUsername or client change.
    LaunchedEffect(Unit) {
        ucitajSvePodatkeSaServera()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    AdminLogsTitle()
                },
                navigationIcon = {
                    BackNavigationIcon(onBackClick = onBackClick)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF6C5CE7)),
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFF1E1E24)),
        ) {
            TabRow(
                selectedTabIndex = selectedTab.value,
                containerColor = Color(0xFF2A2A35),
                contentColor = Color.White,
                tabs = {
                    AdminLogsTabs(tabs = tabs, selectedTab = selectedTab)
                },
            )

            if (isLoading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Color(0xFF6C5CE7))
                }
            } else {
                // Rows are added one item per loop pass without keys, so the list tracks them by
                // position.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    when (selectedTab.value) {
                        // Log rows receive the banned IP holder, the client, the current username
                        // and the reload lambda.
                        0 -> for (log in logsList.value) {
                            item {
                                IpLogItem(
                                    log = log,
                                    bannedIpsList = bannedIpsList,
                                    coroutineScope = coroutineScope,
                                    currentUsername = currentUsername,
                                    client = client,
                                    ucitajSvePodatkeSaServera = ucitajSvePodatkeSaServera,
                                )
                            }
                        }

                        1 -> for (user in usersList.value) {
                            item {
                                UserItem(
                                    user = user,
                                    coroutineScope = coroutineScope,
                                    currentUsername = currentUsername,
                                    client = client,
                                    ucitajSvePodatkeSaServera = ucitajSvePodatkeSaServera,
                                )
                            }
                        }

                        // Chat and group rows receive only their own entry, with no client or
                        // reload lambda.
                        2 -> for (chat in chatsList.value) {
                            item { ChatItem(chat) }
                        }

                        3 -> for (group in groupsList.value) {
                            item { GroupItem(group) }
                        }
                    }
                }
            }
        }
    }
}
