/*
 * Shows one open group in two modes, switched by a header button: the messages with an input row,
 * or the members with a field that adds a member by name. The member-mode state is remembered per
 * group.id, so opening another group starts fresh. Members load when the members mode turns on and
 * again after each add. Sending hands the trimmed text to mainAction and passes its returned list
 * to setMessages. The message list scrolls to its last item whenever the message count changes.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** An open group: its messages and the input, or its members and the field that adds one by name. */
@Composable
fun GroupChatScreen(
    paddingValues: PaddingValues,
    group: AndroidChatGroup,
    chats: List<AndroidChatGroup>,
    messages: List<ChatMessage>,
    setMessages: (List<ChatMessage>) -> Unit,
    inputText: String,
    onInputTextChange: (String) -> Unit,
    listState: LazyListState,
    scope: CoroutineScope,
    client: HttpClient,
    currentUsername: String,
    mainAction: suspend (String) -> List<ChatMessage>,
    onBack: () -> Unit
) {
    // Keyed on group.id, so switching groups resets the mode and the member data instead of
    // carrying them over.
    val showMembers = remember(group.id) { mutableStateOf(false) }
    // Members are held as Int, String, Boolean triples that loadGroupMembers fills from the list
    // response.
    val groupMembers = remember(group.id) { mutableStateOf<List<Triple<Int, String, Boolean>>>(emptyList()) }
    val newMemberUsername = remember(group.id) { mutableStateOf("") }
    val userSuggestions = remember(group.id) { mutableStateOf<List<String>>(emptyList()) }
    val addMemberMessage = remember(group.id) { mutableStateOf("") }
    // Shared by the effect below and by the add button, so both fetch the same list URL for the
    // current group.
    val reloadMembers: suspend () -> Unit = {
        val res = fetchGroupResponse(client, NetworkConfig.membersApiUrl + "?action=list&group_id=${group.id}")
        loadGroupMembers(JSONArray(res.bodyAsText()), groupMembers)
    }
    // Runs on entering a group and on every toggle, but only the switch into members mode fetches.
    // runCatching drops any failure, so the previous members stay.
    LaunchedEffect(group.id, showMembers.value) {
        if (showMembers.value) runCatching { reloadMembers() }
    }
    // Keyed on the count, not the list, so a refresh with the same number of messages does not
    // scroll. With 12 messages it jumps to index 11.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.scrollToItem(messages.size - 1)
    }

    Column(modifier = Modifier.fillMaxSize().padding(paddingValues).padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Nazad") }
            Text(group.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = { showMembers.value = !showMembers.value }) {
                // The label names the mode the button switches to.
                Text(if (showMembers.value) "Poruke" else "Članovi")
            }
        }
        if (showMembers.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                UserSearchField(newMemberUsername, "Dodaj člana", userSuggestions, currentUsername, client, scope)
                Button(onClick = {
                    scope.launch {
                        try {
                            // The body is a JSON string with action add_member, the acting user,
                            // the group id and the trimmed target name.
                            val res = client.post(NetworkConfig.membersApiUrl) {
                                contentType(ContentType.Application.Json)
                                setBody(JSONObject().put("action", "add_member").put("username", currentUsername)
                                    .put("group_id", group.id).put("member_username", newMemberUsername.value.trim()).toString())
                            }
                            // The server's message field is shown whatever the outcome of the add.
                            // A body without that field throws, and the network-error text is
                            // shown instead.
                            addMemberMessage.value = JSONObject(res.bodyAsText()).getString("message")
                            // The field is cleared and the list reloaded only after the reply has
                            // parsed. A failing reload also lands in the catch and replaces the
                            // server message.
                            newMemberUsername.value = ""
                            reloadMembers()
                        } catch (e: Exception) {
                            addMemberMessage.value = "Greška na mreži."
                        }
                    }
                }) { Text("Dodaj") }
            }
            Column { SuggestionsColumnContent(userSuggestions, newMemberUsername) }
            if (addMemberMessage.value.isNotEmpty()) Text(addMemberMessage.value, color = Color.Gray)
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                val members = groupMembers.value
                items(members.size) { index ->
                    GroupMemberItem(members, index, chats, currentUsername, group.id, scope, client, groupMembers)
                }
            }
        } else {
            // Shares listState with the scroll effect above. weight(1f) leaves room for the input
            // row below it.
            LazyColumn(state = listState, modifier = Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(messages) { msg ->
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (msg.username == currentUsername) Alignment.End else Alignment.Start) {
                        Text(msg.username, color = Color.Gray)
                        Text(msg.message, color = Color.Black)
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = inputText,
                    onValueChange = onInputTextChange,
                    placeholder = { Text("Poruka...") },
                    modifier = Modifier.weight(1f)
                )
                // Text made only of whitespace sends nothing. The input is cleared before the send
                // is launched.
                IconButton(onClick = {
                    val text = inputText.trim()
                    if (text.isNotEmpty()) {
                        onInputTextChange("")
                        // If mainAction fails, the error is dropped and the messages stay as they
                        // were. On success, the returned list replaces them.
                        scope.launch { runCatching { mainAction(text) }.onSuccess(setMessages) }
                    }
                }) { Icon(Icons.Default.Send, contentDescription = "Pošalji") }
            }
        }
    }
}
