/*
 * Draws one friend-request row: the requester's username on the left and two icon buttons, accept
 * and reject, on the right. Accept hands the work to AcceptRequestClick. Reject starts a
 * background coroutine that posts an "unfriend" JSON action for this request to the friends
 * endpoint and logs any failure. Both click handlers are remembered against the same four inputs,
 * so they are rebuilt only when the scope, user, request or client changes.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Being a ColumnScope extension, this can only be called inside a Column; the caller owns the
 * coroutine scope and HTTP client, which outlive the row.
 */
@Composable
fun ColumnScope.FriendRequestRowContent(request: AndroidFriendRequest, coroutineScope: CoroutineScope, currentUsername: String, client: HttpClient) {
    // SpaceBetween pushes the username to the start and the button group to the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            ,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = request.username,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
            // Keyed on every value the lambda captures, so a recomposition with a different
            // request or user gets a fresh handler instead of a stale one.
            val onAccept: () -> Unit = remember(coroutineScope, currentUsername, request, client) {
                {
                    // AcceptRequestClick returns a function, and the trailing () invokes it right
                    // away on each click.
                    AcceptRequestClick( coroutineScope, client, currentUsername, request)()
                }
            }
            IconButton(onClick = onAccept) {
                Icon(Icons.Default.Check, contentDescription = "Accept")
            }

            val onReject: () -> Unit = remember(coroutineScope, currentUsername, request, client) {
                {
                    // The launch returns at once, so the click never blocks the UI while the
                    // network call runs on the IO dispatcher.
                    coroutineScope.launch(Dispatchers.IO) {
                        try {
                            // Example body:
                            // {"action":"unfriend","username":currentUsername,"friend_id":request.id}.
                            val requestBody = JSONObject().apply {
                                put("action", "unfriend")
                                put("username", currentUsername)
                                put("friend_id", request.id)
                            }

                            // The response is not read here, so this row does not change as a
                            // result of the call.
                            client.preparePost(NetworkConfig.friendsApiUrl) {
                                contentType(ContentType.Application.Json)
                                setBody(requestBody.toString())
                            }.execute()
                        } catch (e: Exception) {
                            // Any exception from building or sending the request ends here; it is
                            // logged and not rethrown.
                            Log.e("ChatterFriends", "Error: ${e.message}")
                        }
                    }
                }
            }
            IconButton(onClick = onReject) {
                Icon(Icons.Default.Close, contentDescription = "Reject")
            }
        }
    }
}
