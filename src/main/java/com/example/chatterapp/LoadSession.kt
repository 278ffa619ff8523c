package com.example.chatterapp

import com.example.chatterapp.data.DashboardViewModel
import com.example.chatterapp.data.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Takes the user of the stored session. Without one, the next login starts on the dashboard and
 * sees none of the previous user's posts.
 */
suspend fun loadSession(sessionManager: SessionManager, activity: MainActivity, dashboardViewModel: DashboardViewModel, setTab: (Tab) -> Unit) {
    val username = withContext(Dispatchers.IO) { sessionManager.getUsername() }
    if (username == null) {
        dashboardViewModel.posts.value = emptyList()
        dashboardViewModel.isAdmin.value = false
        setTab(Tab.DASHBOARD)
    } else {
        activity.currentUsername.value = username
    }
}
