/*
 * Asks the server for usernames matching the typed text and publishes them to Compose state on the
 * main dispatcher. Any exception empties the list, while a reply lacking success=true leaves it as
 * it was.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

import com.example.chatterapp.data.NetworkConfig

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun searchUsers(
    unetiTekst: String,
    currentUsername: String,
    client: HttpClient,
    userSuggestions: MutableState<List<String>>
) {
    try {
        // The username is URL-encoded so characters such as an ampersand or a space cannot break
        // the query string.
        val urlRes = NetworkConfig.getSearchUsersUrl(0, unetiTekst.trim()) +
            "&username=${URLEncoder.encode(currentUsername, "UTF-8")}"
        val body = client.request(urlRes) {
            method = HttpMethod.Get
        }.bodyAsText()
        val json = JSONObject(body)

        if (json.optBoolean("success", false)) {
            val usersArray = json.getJSONArray("users")
            val tempList = mutableListOf<String>()
            for (i in 0 until usersArray.length()) {
                tempList.add(usersArray.getString(i))
            }
            // The state is written on Main so Compose state writes happen on the UI thread.
            withContext(Dispatchers.Main) {
                userSuggestions.value = tempList
            }
        }
    } catch (_: Exception) {
        // Any network or parsing failure clears the suggestions
        withContext(Dispatchers.Main) { userSuggestions.value = emptyList() }
    }
}
