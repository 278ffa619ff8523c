/*
 * Opens a private chat when invoked: resets the shared Compose state to the chosen chat, then
 * marks it seen in the background.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

import com.example.chatterapp.data.ChatMessage

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a () -> Unit, an instance fits no-argument click callbacks.
 */
class PrivateChatOpenAction(
    private val chat: AndroidPrivateChat,
    private val coroutineScope: CoroutineScope,
    private val activeChatUserId: MutableState<Int?>,
    private val activeChatUsername: MutableState<String?>,
    private val activeChatUserOnline: MutableState<Boolean>,
    private val privateMessagesList: MutableState<List<ChatMessage>>,
    private val searchQuery: MutableState<String>,
    private val client: HttpClient,
    private val currentUsername: String
) : () -> Unit {

    override fun invoke() {
        activeChatUserId.value = chat.id
        activeChatUsername.value = chat.username
        activeChatUserOnline.value = chat.isOnline

        // Clears old messages and search text so nothing carries over.
        privateMessagesList.value = emptyList()
        searchQuery.value = ""

        // The network mark runs on IO after the state is set, so it does not block the caller.
        coroutineScope.launch(Dispatchers.IO) {
            markPrivateSeen(client, currentUsername, chat)
        }
    }
}
