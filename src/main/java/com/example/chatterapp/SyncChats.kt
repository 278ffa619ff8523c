package com.example.chatterapp

import android.util.Log
import com.example.chatterapp.data.ChatMessage
import com.example.chatterapp.data.DashboardViewModel
import com.example.chatterapp.data.NetworkConfig
import com.example.chatterapp.data.SessionManager
import com.example.chatterapp.screens.AndroidChatGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * While the groups tab is shown, refreshes the groups and the selected group's messages every
 * few seconds. An index that no longer fits the list falls back to the first group.
 */
suspend fun syncChats(
    screen: Screen,
    tab: Tab,
    selectedChatIndex: Int,
    activity: MainActivity,
    sessionManager: SessionManager,
    dashboardViewModel: DashboardViewModel,
    setTab: (Tab) -> Unit,
    setChats: (List<AndroidChatGroup>) -> Unit,
    setMessages: (List<ChatMessage>) -> Unit,
    setSelectedChatIndex: (Int) -> Unit
) {
    if (screen != Screen.CHAT || tab != Tab.GROUPS) return
    while (sessionManager.isLoggedIn()) {
        try {
            val groups = withContext(Dispatchers.IO) { fetchGroups(activity, NetworkConfig.groupsApiUrl, 0) }
            setChats(groups)
            if (groups.isNotEmpty() && selectedChatIndex !in groups.indices) {
                setSelectedChatIndex(0)
                return
            }
            val group = groups.getOrNull(selectedChatIndex)
            if (group != null && group.id == activity.activeGroupId.value) setMessages(activity.loadMessages(group.id))
        } catch (e: Exception) {
            Log.e("ChatterSync", "Greška: ${e.message}")
        }
        withContext(Dispatchers.IO) { delay(3000) }
    }
}
