package com.example.chatterapp.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope

/**
 * Lazy-list item body for friends. The same two MutableState objects go to every card, so all
 * cards share one suggestions state.
 */
private class FriendItemContent(
    private val items: List<AndroidFriend>,
    private val coroutineScope: CoroutineScope,
    private val currentUsername: String,
    private val client: HttpClient,
    private val suggestionsList: MutableState<List<AndroidFriend>>,
    private val trenutnaCetiriPredloga: MutableState<List<AndroidFriend>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Index must come from this same list, or items[index] throws IndexOutOfBoundsException.
        val friend = items[index]

        // Only the card content varies per friend; size, shape, elevation and colour are fixed
        // here.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            colors = CardDefaults.cardColors(Color.White),
            content = FriendCardContent(
                coroutineScope, currentUsername,
                friend, client, suggestionsList, trenutnaCetiriPredloga
            )
        )
    }
}
