/*
 * Accepts a friend request as a click handler. Invoking the instance starts a coroutine that
 * builds a JSON body and posts it to the friends API. Failures are only logged, and no UI state is
 * changed.
 */
package com.example.chatterapp.screens

import android.util.Log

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

class AcceptRequestClick(private val coroutineScope: CoroutineScope, private val client: HttpClient, private val currentUsername: String, private val request: AndroidFriendRequest) : () -> Unit {
    override fun invoke() {
        // The launch returns at once, so the click does not block the UI thread while the post
        // runs on the IO dispatcher.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // The body carries the action, the accepting user and the request's id.
                val json = JSONObject()
                json.put("action", "accept")
                json.put("username", currentUsername)
                json.put("friend_id", request.id)
                val body = json.toString()
                // Accept the friend request on the server
                client.post(NetworkConfig.friendsApiUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(body)
                }
            } catch (e: Exception) {
                // Any exception lands here, whether from building the JSON or from the network. If
                // e.message is null, it is concatenated as "null".
                Log.e("ChatterFriends", "Error: " + e.message)
            }
        }
    }
}
