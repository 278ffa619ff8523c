/*
 * Resets the search text and its username suggestions together, leaving both empty.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

fun clearQueryAndSuggestions(
    newFriendQuery: MutableState<String>,
    userSuggestions: MutableState<List<String>>
) {
    newFriendQuery.value = ""
    userSuggestions.value = emptyList()
}
