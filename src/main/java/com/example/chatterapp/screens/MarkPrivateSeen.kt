/*
 * Tells the server a private chat has been seen by posting a JSON mark action; errors are logged,
 * not thrown.
 */
package com.example.chatterapp.screens

import android.util.Log

import com.example.chatterapp.data.NetworkConfig

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import org.json.JSONObject

suspend fun markPrivateSeen(client: HttpClient, currentUsername: String, chat: AndroidPrivateChat) {
    try {
        // The body names the viewer by username and the other side by the chat's user id.
        val json = JSONObject().apply {
            put("action", "mark")
            put("username", currentUsername)
            put("chat_user_id", chat.id)
        }

        client.post(NetworkConfig.privateSeenApiUrl) {
            contentType(ContentType.Application.Json)
            setBody(json.toString())
        }
    } catch (e: Exception) {
        // Any exception is logged and swallowed, so callers carry on.
        Log.e("PrivateSeen", "Greška: ${e.message}")
    }
}
