/*
 * Sends a request to kick one member from a group when invoked. Each call launches a coroutine on
 * the IO dispatcher that posts a JSON body naming the current user, group and target to the
 * members endpoint and parses the reply. Any exception is caught and logged.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

private class KickMemberHandler(
    private val coroutineScope: CoroutineScope,
    private val client: HttpClient,
    private val currentUsername: String,
    private val activeGroupId: Int,
    private val userId: Int,
    private val groupMembers: MutableState<List<Triple<Int, String, Boolean>>>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val response = client.post(NetworkConfig.membersApiUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(JSONObject().apply {
                        put("action", "kick"); put("username", currentUsername)
                        put("group_id", activeGroupId); put("kick_user_id", userId)
                    }.toString())
                }
                val json = JSONObject(response.bodyAsText())
                // A missing or non-boolean success field counts as failure, leaving the member
                // list unchanged.
                if (json.optBoolean("success", false)) {
                    // Replaces the list with a copy lacking every entry whose first component
                    // equals userId.
                    groupMembers.value = groupMembers.value.filter { (mid,_,_) -> mid != userId }
                }
            } catch (e: Exception) { Log.e("ChatterMembers", "Greška pri kikovnju: ${e.message}") }
        }
    }
}
