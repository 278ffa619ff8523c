package com.example.chatterapp

import com.example.chatterapp.data.mapObjects
import com.example.chatterapp.screens.AndroidChatGroup
import com.example.chatterapp.screens.GroupsScreenResponseFetch
import io.ktor.client.statement.bodyAsText
import java.net.URLEncoder
import org.json.JSONArray

/**
 * The user's groups, stored in groupsList. A createPrivateWithUserId other than 0 first has the API
 * open (or create) the private group with that user. Friends without a private group yet are
 * listed with their negative user id.
 */
suspend fun fetchGroups(activity: MainActivity, apiUrl: String, createPrivateWithUserId: Int): List<AndroidChatGroup> {
    val url = "$apiUrl?username=" + URLEncoder.encode(activity.currentUsername.value, "UTF-8") + "&create_private=$createPrivateWithUserId"
    val arr = JSONArray(GroupsScreenResponseFetch(activity.client, url)().bodyAsText())
    val list = arr.mapObjects { o ->
        AndroidChatGroup(o.getInt("id"), o.getString("name"), o.getBoolean("is_owner"), o.getBoolean("unread"))
    }
    updateGroupsList(list, activity.groupsList)
    return list
}
