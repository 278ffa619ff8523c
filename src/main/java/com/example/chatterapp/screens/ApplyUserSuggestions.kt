/*
 * Swaps the username-suggestion state for a new list, triggering recomposition.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

fun applyUserSuggestions(
    tempList: List<String>,
    userSuggestions: MutableState<List<String>>
) {
    userSuggestions.value = tempList
}
