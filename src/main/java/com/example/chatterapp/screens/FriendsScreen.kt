/*
 * Builds the friends tab. An effect keyed on the username polls the friends API every three
 * seconds. One reply fills the friend and request lists, and a second reply fills the suggestions,
 * all held in remembered states that the LazyColumn reads. The top item holds the search-and-add
 * row. Typing launches a lookup that fills userSuggestions, and the button sends the trimmed name
 * through addFriendRequest, which reports back through isError and infoMessage. Only the slice in
 * trenutnaCetiriPredloga is drawn as cards, and the card content is handed both suggestion states.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.chatterapp.data.NetworkConfig
import com.example.chatterapp.data.mapObjects
import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsText
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps each object of arr to an AndroidFriend from its id, username and is_online keys. It serves
 * both the friends array and the suggestions array, so both must carry those keys. A missing or
 * mistyped key throws JSONException, which the polling loop catches.
 */
private fun friendsFrom(arr: JSONArray) = arr.mapObjects { o ->
    AndroidFriend(o.getInt("id"), o.getString("username"), o.getBoolean("is_online"))
}

/** A username field that shows the users whose name starts with what is typed in userSuggestions. */
@Composable
fun RowScope.UserSearchField(
    query: MutableState<String>,
    placeholder: String,
    userSuggestions: MutableState<List<String>>,
    currentUsername: String,
    client: HttpClient,
    coroutineScope: CoroutineScope
) {
    // The query state is written before the lookup is launched, so the field shows the new text at
    // once. Each keystroke starts its own coroutine in the given scope.
    OutlinedTextField(
        value = query.value,
        onValueChange = { text ->
            query.value = text
            coroutineScope.launch {
                // Text made only of spaces counts as blank and clears the suggestions. Any other
                // text is searched as typed, without trimming.
                if (text.isBlank()) clearUserSuggestions(userSuggestions)
                else searchUsers(text, currentUsername, client, userSuggestions)
            }
        },
        placeholder = { Text(placeholder) },
        singleLine = true,
        modifier = Modifier.weight(1f)
    )
}

/** The friends tab: add a friend by name, the requests, the friends and up to four suggestions. */
@Composable
fun FriendsScreen(paddingValues: PaddingValues, currentUsername: String, client: HttpClient, coroutineScope: CoroutineScope) {
    val friendsList = remember { mutableStateOf<List<AndroidFriend>>(emptyList()) }
    val requestsList = remember { mutableStateOf<List<AndroidFriendRequest>>(emptyList()) }
    val suggestionsList = remember { mutableStateOf<List<AndroidFriend>>(emptyList()) }
    // Holds at most four entries taken from the front of the suggestions. Both the polling loop
    // and the suggestion cards rewrite it.
    val trenutnaCetiriPredloga = remember { mutableStateOf<List<AndroidFriend>>(emptyList()) }
    val newFriendQuery = remember { mutableStateOf("") }
    val userSuggestions = remember { mutableStateOf<List<String>>(emptyList()) }
    val isError = remember { mutableStateOf(false) }
    val infoMessage = remember { mutableStateOf("") }
    // The built content is invoked inside the top item's Column, with that Column as receiver.
    val suggestionsColumn = SuggestionsColumnContent(userSuggestions, newFriendQuery)

    // Friends, requests and suggestions are refreshed every few seconds while the tab is shown.
    LaunchedEffect(currentUsername) {
        // Encoded once per effect run, so a name such as "a b" goes into the query as "a+b" and
        // cannot break the query string.
        val user = URLEncoder.encode(currentUsername, "UTF-8")
        // Runs until Compose cancels the effect, which happens when the screen leaves composition
        // or currentUsername changes. The delay below is where the cancellation takes hold.
        while (true) {
            try {
                // A single list call returns an object that carries both a friends array and a
                // requests array.
                val res = JSONObject(fetchFriendResponse(client, NetworkConfig.friendsApiUrl + "?action=list&username=$user").bodyAsText())
                friendsList.value = friendsFrom(res.getJSONArray("friends"))
                requestsList.value = res.getJSONArray("requests").mapObjects { AndroidFriendRequest(it.getInt("id"), it.getString("username")) }
                // Suggestions come from a second request whose body is a bare JSON array, not an
                // object.
                val sugg = friendsFrom(JSONArray(fetchFriendResponse(client, NetworkConfig.friendsApiUrl + "?action=suggestions&username=$user").bodyAsText()))
                applySuggestions(sugg, suggestionsList)
                // take(4) on a shorter list returns the whole list, so two suggestions give two
                // cards.
                trenutnaCetiriPredloga.value = sugg.take(4)
            } catch (e: Exception) {
                // Any failure, network or parsing, is only logged, and the loop tries again after
                // the delay. The states are assigned one after another, so a failure at the
                // suggestions call leaves friends and requests already updated.
                Log.e("ChatterFriends", "Error: ${e.message}")
            }
            // The three-second wait ends every pass, whether it succeeded or failed.
            withContext(Dispatchers.IO) { delay(3000) }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    UserSearchField(newFriendQuery, "Korisničko ime", userSuggestions, currentUsername, client, coroutineScope)
                    Button(onClick = {
                        coroutineScope.launch {
                            // The name is trimmed before sending, so "  x " is sent as "x".
                            addFriendRequest(client, currentUsername, newFriendQuery.value.trim(), isError, infoMessage, newFriendQuery, userSuggestions)
                        }
                    }) { Text("Dodaj prijatelja") }
                }
                suggestionsColumn(this)
                if (infoMessage.value.isNotEmpty()) {
                    // Shown in red while isError is true, green otherwise.
                    Text(infoMessage.value, color = if (isError.value) Color.Red else Color(0xFF4CAF50))
                }
            }
        }
        item { FriendRequestsHeader(requestsList)(this) }
        // The list is read once here, so the item count and the row lambdas use the same list.
        val requests = requestsList.value
        items(requests.size) { index -> FriendRequestItemContent(requests, coroutineScope, currentUsername, client)(this, index) }
        item { Text("Prijatelji (${friendsList.value.size})", color = Color.Gray, fontWeight = FontWeight.Bold) }
        val friends = friendsList.value
        items(friends.size) { index ->
            val itemScope = this
            // Same pattern as the request rows: the built content is run with this item's scope
            // and the index.
            with(FriendItemContent(friends, coroutineScope, currentUsername, client)) { itemScope.invoke(index) }
        }
        item { Text("Predlozi", color = Color.Gray, fontWeight = FontWeight.Bold) }
        // Only the slice of up to four is rendered, not all of suggestionsList.
        val shown = trenutnaCetiriPredloga.value
        items(shown.size) { index ->
            SuggestionCardItemContent(shown, coroutineScope, currentUsername, client, suggestionsList, trenutnaCetiriPredloga)(this, index)
        }
    }
}
