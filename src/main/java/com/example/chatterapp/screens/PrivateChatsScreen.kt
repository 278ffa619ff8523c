/*
 * Runs the private chats tab in two modes chosen by activeChatUserId. With null it shows a
 * searchable list of chats; with an id it shows that chat and an input row. One polling effect
 * keyed on that id refreshes either the list or the open chat's messages every three seconds, and
 * it restarts when a chat is opened or closed. Opening goes through PrivateChatOpenAction, which
 * is handed the active-chat states, and back sets the id to null. Sending posts the message and
 * then reloads through the same loadMessages lambda the poller uses.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.chatterapp.data.ChatMessage
import com.example.chatterapp.data.NetworkConfig
import com.example.chatterapp.data.chatMessagesFrom
import com.example.chatterapp.data.mapObjects
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The private chats tab: the chats, filtered by the search field, or the open chat. */
@Composable
fun PrivateChatsScreen(paddingValues: PaddingValues, currentUsername: String, client: HttpClient, coroutineScope: CoroutineScope) {
    val chats = remember { mutableStateOf<List<AndroidPrivateChat>>(emptyList()) }
    val searchQuery = remember { mutableStateOf("") }
    // Only this id decides the mode and what the poller fetches. The name and online flag are used
    // just for the header.
    val activeChatUserId = remember { mutableStateOf<Int?>(null) }
    val activeChatUsername = remember { mutableStateOf<String?>(null) }
    val activeChatUserOnline = remember { mutableStateOf(false) }
    val privateMessagesList = remember { mutableStateOf<List<ChatMessage>>(emptyList()) }
    val messageText = remember { mutableStateOf("") }
    // Computed on each composition and captured by both the poller and loadMessages.
    val user = URLEncoder.encode(currentUsername, "UTF-8")
    // Replaces the whole message list with the server's reply for chatUserId; nothing is merged.
    val loadMessages: suspend (Int) -> Unit = { chatUserId ->
        privateMessagesList.value = chatMessagesFrom(JSONArray(fetchResponseWithoutContentType(client,
            NetworkConfig.privateApiUrl + "?action=messages&username=$user&chat_user_id=$chatUserId").bodyAsText()))
    }

    // The list, or the open chat's messages, is refreshed every few seconds while shown.
    LaunchedEffect(activeChatUserId.value) {
        // The id is read on each pass. Because the effect restarts when the id changes, the value
        // read always matches the effect's key.
        while (true) {
            try {
                val chatUserId = activeChatUserId.value
                if (chatUserId != null) loadMessages(chatUserId) else {
                    // The chat list is fetched only while no chat is open. Closing a chat restarts
                    // the effect, which fetches the list at once.
                    val arr = JSONArray(fetchResponseWithoutContentType(client, NetworkConfig.privateApiUrl + "?action=chats&username=$user").bodyAsText())
                    chats.value = arr.mapObjects { o ->
                        AndroidPrivateChat(o.getInt("id"), o.getString("username"), o.getBoolean("is_online"), o.getBoolean("unread"))
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged. The states keep their last values until the next pass
                // succeeds.
                Log.e("ChatterPrivate", "Greška: ${e.message}")
            }
            // The three-second wait ends every pass, whether it succeeded or failed.
            withContext(Dispatchers.IO) { delay(3000) }
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(paddingValues).padding(12.dp)) {
        val chatUserId = activeChatUserId.value
        if (chatUserId == null) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                placeholder = { Text("Pretraga") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Matching ignores case and uses the trimmed query, so " AR" matches "mark". An
                // empty query matches every chat, since every string contains "".
                items(chats.value.filter { it.username.contains(searchQuery.value.trim(), ignoreCase = true) }) { chat ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = PrivateChatOpenAction(chat, coroutineScope,
                            activeChatUserId, activeChatUsername, activeChatUserOnline, privateMessagesList, searchQuery, client, currentUsername))
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        OnlineDot(chat.isOnline)
                        // Unread chats get a bold name and a blue label.
                        Text(chat.username, fontWeight = if (chat.hasUnread) FontWeight.Bold else FontWeight.Normal, modifier = Modifier.weight(1f))
                        if (chat.hasUnread) Text("Nova poruka", color = Color(0xFF2196F3))
                    }
                }
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { activeChatUserId.value = null }) { Icon(Icons.Default.ArrowBack, contentDescription = "Nazad") }
                OnlineDot(activeChatUserOnline.value)
                // Shows an empty name if none was set.
                Text(activeChatUsername.value ?: "", fontWeight = FontWeight.Bold)
                Text(if (activeChatUserOnline.value) "  Online" else "  Offline", color = Color.Gray)
            }
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only the text is shown; its side tells own messages from the other user's.
                items(privateMessagesList.value) { msg ->
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (msg.username == currentUsername) Alignment.End else Alignment.Start) {
                        Text(msg.message, color = Color.Black)
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = messageText.value,
                    onValueChange = { messageText.value = it },
                    placeholder = { Text("Poruka...") },
                    modifier = Modifier.weight(1f)
                )
                // chatUserId is the value from this composition, captured by the lambda.
                // Whitespace-only text sends nothing.
                IconButton(onClick = {
                    val text = messageText.value.trim()
                    if (text.isNotEmpty()) {
                        // The field is cleared before the post, so a failed send leaves it empty
                        // and the error is only logged.
                        messageText.value = ""
                        coroutineScope.launch {
                            try {
                                client.post(NetworkConfig.privateApiUrl) {
                                    contentType(ContentType.Application.Json)
                                    setBody(JSONObject().put("action", "send").put("username", currentUsername)
                                        .put("chat_user_id", chatUserId).put("message", text).toString())
                                }
                                // On success the messages are reloaded at once instead of waiting
                                // for the next poll.
                                loadMessages(chatUserId)
                            } catch (e: Exception) {
                                Log.e("ChatterPrivate", "Greška: ${e.message}")
                            }
                        }
                    }
                }) { Icon(Icons.Default.Send, contentDescription = "Pošalji") }
            }
        }
    }
}

/**
 * Green when online, grey otherwise, followed by a 10dp gap so callers need no spacer of their
 * own.
 */
@Composable
private fun OnlineDot(isOnline: Boolean) {
    Box(Modifier.size(10.dp).background(if (isOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E), CircleShape))
    Spacer(Modifier.width(10.dp))
}
