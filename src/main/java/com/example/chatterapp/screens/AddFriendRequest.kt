/*
 * Posts a JSON friend-add request and reports the outcome through Compose state holders that the
 * caller owns. The server's "success" flag drives the error state, and its "message" text is shown
 * to the user. Any exception, including a non-JSON body, replaces both with a fixed network-error
 * message.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun addFriendRequest(
    client: HttpClient,
    currentUsername: String,
    targetUser: String,
    isError: MutableState<Boolean>,
    infoMessage: MutableState<String>,
    newFriendQuery: MutableState<String>,
    userSuggestions: MutableState<List<String>>
) {
    try {
        val response = client.post(NetworkConfig.friendsApiUrl) {
            contentType(ContentType.Application.Json)
            setBody(JSONObject().apply {
                put("action", "add")
                put("username", currentUsername)
                put("friend_username", targetUser)
            }.toString())
        }
        val res = JSONObject(response.bodyAsText())
        // A missing "success" counts as failure, so isError is false only when the server
        // explicitly reports success.
        isError.value = !res.optBoolean("success", false)
        // getString throws when "message" is absent. That jumps to the catch, which sets isError
        // back to true even if "success" was true.
        infoMessage.value = res.getString("message")

        if (!isError.value) {
            // The field and suggestions are cleared only after a successful add, on the main dispatcher.
            withContext(Dispatchers.Main) { clearQueryAndSuggestions(newFriendQuery, userSuggestions) }
        }
    } catch (e: Exception) {
        // Both states are written here, so the caller always sees an error flag paired with a
        // message.
        isError.value = true
        infoMessage.value = "Greška na mreži."
    }
}
