/*
 * Replaces the whole friend-suggestion state so Compose readers recompose with the list.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

fun applySuggestions(
    tempSugg: List<AndroidFriend>,
    suggestionsList: MutableState<List<AndroidFriend>>
) {
    suggestionsList.value = tempSugg
}
