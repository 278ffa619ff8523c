/*
 * Posts a JSON body with action "mark", the current username and the group id to the seen
 * endpoint, using the activity's client.
 */
package com.example.chatterapp

import android.util.Log

import com.example.chatterapp.data.NetworkConfig

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import org.json.JSONObject

suspend fun MainActivity.markGroupSeen(groupId: Int) {
    try {
        val markJson = JSONObject().apply {
            put("action", "mark")
            put("username", currentUsername.value)
            put("group_id", groupId)
        }
        client.post(NetworkConfig.seenUrl) {
            contentType(ContentType.Application.Json)
            setBody(markJson.toString())
        }
    } catch (e: Exception) {
        // Any exception is only logged, so the caller carries on as if the mark succeeded.
        Log.e("ChatterSeen", "Greška: ${e.message}")
    }
}
