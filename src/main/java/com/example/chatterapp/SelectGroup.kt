/*
 * Routes one signed integer to a group action: zero clears the selection, negative values go to
 * fetchGroups as a user id, and positive values select and mark a group.
 */
package com.example.chatterapp

import androidx.compose.runtime.MutableState

import com.example.chatterapp.data.ChatMessage
import com.example.chatterapp.data.NetworkConfig

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun selectGroup(idSign: Int, activeGroupId: MutableState<Int>, messagesList: MutableState<List<ChatMessage>>, activity: MainActivity) {
    if (idSign == 0) {
        activeGroupId.value = 0
        messagesList.value = emptyList()
    }
    else if (idSign < 0) {
        // For example, -7 yields user id 7.
        val userId = abs(idSign)

        withContext(Dispatchers.IO)
        {
            fetchGroups(activity = activity, apiUrl = NetworkConfig.groupsApiUrl,
                createPrivateWithUserId = userId)
        }

        // Runs only after fetchGroups returns; the message list is not cleared on this path.
        activeGroupId.value = 0

    } else {
        activeGroupId.value = idSign
        messagesList.value = emptyList()
        // MARKIRANJE SEEN
        withContext(Dispatchers.IO) {
            // funkcija markGroupSeen
            activity.markGroupSeen(idSign)
        }
    }
}
