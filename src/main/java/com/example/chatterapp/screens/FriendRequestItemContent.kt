/*
 * Renders one friend request from a list as a card in a lazy list. The class holds the requests
 * together with the coroutine scope, current username and HTTP client; invoke picks the request at
 * the given index and passes it, with those shared values, to FriendRequestRowContent inside a
 * full-width rounded card.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope

class FriendRequestItemContent(
    private val items: List<AndroidFriendRequest>,
    private val coroutineScope: CoroutineScope,
    private val currentUsername: String,
    private val client: HttpClient
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val request = items[index]

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(Color(0xFFFFF3E0)),
            border = null
        ) {
            FriendRequestRowContent(
                request, coroutineScope, currentUsername, client)
        }
    }

}
