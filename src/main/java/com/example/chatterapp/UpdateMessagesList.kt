/*
 * Replaces the whole messages state value with the given list in one assignment.
 */
package com.example.chatterapp

import androidx.compose.runtime.MutableState

import com.example.chatterapp.data.ChatMessage

fun updateMessagesList(listMsg: List<ChatMessage>, messagesList: MutableState<List<ChatMessage>>) {
    messagesList.value = listMsg
}
