/*
 * A click handler written as a class that is itself a () -> Unit, so it can be passed wherever a
 * plain callback is expected. Each invoke launches an IO coroutine that posts an add action for
 * the suggested user. It then rebuilds both suggestion states without that user.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends a friend request to the suggested user, then drops them from the suggestions so the next
 * one takes their place among the four shown.
 */
class SuggestionOnClick(
    private val coroutineScope: CoroutineScope,
    private val client: HttpClient,
    private val currentUsername: String,
    private val sugg: AndroidFriend,
    private val suggestionsList: MutableState<List<AndroidFriend>>,
    private val trenutnaCetiriPredloga: MutableState<List<AndroidFriend>>
) : () -> Unit {
    /**
     * The suggestion is removed even when the post fails, because the filter runs after the catch.
     * With six suggestions, clicking the second leaves five, and the shown four become the old
     * first, third, fourth and fifth.
     */
    override fun invoke() {
        // The work runs on the IO dispatcher. The coroutine's lifetime follows the scope passed
        // in.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                client.post(NetworkConfig.friendsApiUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(JSONObject().put("action", "add").put("username", currentUsername)
                        .put("friend_username", sugg.username).toString())
                }
            } catch (e: Exception) {
                Log.e("ChatterFriends", "Error: " + e.message)
            }
            // Filtering is by id on the current value, so every entry with that id is dropped and
            // the order of the rest is kept.
            val rest = suggestionsList.value.filter { it.id != sugg.id }
            applySuggestions(rest, suggestionsList)
            trenutnaCetiriPredloga.value = rest.take(4)
        }
    }
}
