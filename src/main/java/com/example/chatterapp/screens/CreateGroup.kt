/*
 * Posts a JSON body with the action, creator username and group name to the members endpoint. Any
 * failure other than cancellation is only logged, so the caller gets no result.
 */
package com.example.chatterapp.screens

import android.util.Log
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException
import org.json.JSONObject

internal suspend fun createGroup(client: HttpClient, currentUsername: String, groupName: String) {
    try {
        val body = JSONObject().apply {
            put("action", "create")
            put("username", currentUsername)
            put("group_name", groupName)
        }.toString()

        client.post(NetworkConfig.membersApiUrl) {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller still stops it instead of being swallowed below.
        throw e
    } catch (e: Exception) {
        Log.e("GroupsCreate", "Greška pri kreiranju: ${e.message}")
    }
}
