/*
 * Replaces the whole groups state value with the given list in one assignment.
 */
package com.example.chatterapp

import androidx.compose.runtime.MutableState

import com.example.chatterapp.screens.AndroidChatGroup

fun updateGroupsList(list: List<AndroidChatGroup>, groupsList: MutableState<List<AndroidChatGroup>>) {
    groupsList.value = list
}
