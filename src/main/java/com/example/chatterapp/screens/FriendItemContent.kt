/*
 * Builds the card bodies for two kinds of lazy-list rows: a friend row with a status dot, the
 * username and a Remove button, and a suggestion row that wraps SuggestionItemContent. Each class
 * is built with the whole list and reads its item by index when composed, so the index must be
 * within the bounds of items. Remove launches a coroutine on the supplied scope that posts a JSON
 * unfriend request through the shared HttpClient. Nothing here changes items after that request,
 * and failures are only logged. Suggestion cards pass the same two MutableState holders down to
 * SuggestionItemContent.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chatterapp.data.NetworkConfig

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Keeps the list, scope, client and current username as fields so the composable body only needs
 * an index; items[index] throws if the index is outside the list.
 */
class FriendItemContent(private val items: List<AndroidFriend>, private val coroutineScope: CoroutineScope, private val currentUsername: String, private val client: HttpClient) {
    /**
     * Declared as a LazyItemScope extension without the operator modifier, so it is called by name
     * from inside an item block where this object is a receiver.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val friend = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // SpaceBetween places the name group at the start and the Remove button at the end of
            // the full-width row.
            Row(
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is the left group: a 12 dp dot whose colour is chosen by friend.isOnline, a
                // 12 dp gap, then the bold username.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Online status dot
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .background(
                                if (friend.isOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E),
                                CircleShape
                            )
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(friend.username, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                // The click launches on the supplied scope so the network call runs outside
                // composition, and it is cancelled with that scope.
                TextButton(
                    onClick = {
                        coroutineScope.launch {
                            try {
                                client.post(NetworkConfig.friendsApiUrl) {
                                    contentType(ContentType.Application.Json)
                                    // The body is a JSON string with action set to unfriend,
                                    // username set to currentUsername and friend_id set to
                                    // friend.id; the content type marks it as application/json.
                                    setBody(JSONObject().put("action", "unfriend").put("username", currentUsername)
                                        .put("friend_id", friend.id).toString())
                                }
                            } catch (e: Exception) {
                                // Any exception thrown by the post is caught here and its message
                                // is logged under the ChatterFriends tag; nothing is rethrown.
                                Log.e("ChatterFriends", "Error: ${e.message}")
                            }
                        }
                    }
                ) {
                    Text("Remove")
                }
            }
        }
    }
}

/**
 * Lazy-list item body for suggested friends. The same two MutableState objects go to every card, so all
 * cards share one suggestions state.
 */
class SuggestionCardItemContent(
    private val items: List<AndroidFriend>,
    private val coroutineScope: CoroutineScope,
    private val currentUsername: String,
    private val client: HttpClient,
    private val suggestionsList: MutableState<List<AndroidFriend>>,
    private val trenutnaCetiriPredloga: MutableState<List<AndroidFriend>>
) {
    /**
     * Takes the item scope as an ordinary parameter rather than a receiver, so it can be called
     * directly as an operator with the scope and the index.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val friend = items[index]

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            colors = CardDefaults.cardColors(Color.White)
        ) {
            // A new SuggestionItemContent is built on each composition and called straight away
            // with the Card's column scope as its argument.
            SuggestionItemContent(
                coroutineScope, currentUsername,
                friend, client, suggestionsList, trenutnaCetiriPredloga
            )(this)
        }
    }
}
