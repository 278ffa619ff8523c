/*
 * Empties the username-suggestion state without touching the query text.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

fun clearUserSuggestions(
    userSuggestions: MutableState<List<String>>
) {
    userSuggestions.value = emptyList()
}
