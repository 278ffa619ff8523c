/*
 * Loads the admin data with one GET on the admin API and spreads the reply object across five
 * states. Each array maps to its type by fixed keys. The loading flag is cleared in finally, so
 * the caller's spinner stops on success, on error and on cancellation.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chatterapp.data.NetworkConfig
import com.example.chatterapp.data.mapObjects
import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsText
import java.net.URLEncoder
import org.json.JSONObject

/** Fills the admin panel's four lists and the banned IPs; the spinner ends whatever the outcome. */
suspend fun loadAllData(
    currentUsername: String,
    client: HttpClient,
    logsList: MutableState<List<AndroidAdminIpLog>>,
    usersList: MutableState<List<AndroidAdminUser>>,
    chatsList: MutableState<List<AndroidAdminChat>>,
    groupsList: MutableState<List<AndroidAdminGroup>>,
    bannedIpsList: MutableState<List<String>>,
    isLoading: MutableState<Boolean>,
) {
    // The states are assigned in order, so a missing key partway through leaves the earlier states
    // updated and the later ones unchanged.
    try {
        // The username is URL-encoded, so a space becomes "+".
        val url = NetworkConfig.adminApiUrl + "?action=all&username=" + URLEncoder.encode(currentUsername, "UTF-8")
        val res = JSONObject(fetchResponseWithoutContentType(client, url).bodyAsText())
        logsList.value = res.getJSONArray("logs").mapObjects { AndroidAdminIpLog(it.getString("username"), it.getString("ip"), it.getString("time")) }
        usersList.value = res.getJSONArray("users").mapObjects {
            AndroidAdminUser(it.getInt("id"), it.getString("username"), it.getBoolean("is_admin"), it.getBoolean("is_banned"))
        }
        chatsList.value = res.getJSONArray("chats").mapObjects { AndroidAdminChat(it.getString("user1"), it.getString("user2"), it.getInt("messages")) }
        groupsList.value = res.getJSONArray("groups").mapObjects {
            AndroidAdminGroup(it.getInt("id"), it.getString("name"), it.getString("owner"), it.getInt("members"))
        }
        val banned = res.getJSONArray("banned_ips")
        // banned_ips holds plain strings, not objects, so it is read by index instead of through
        // mapObjects.
        bannedIpsList.value = (0 until banned.length()).map { banned.getString(it) }
    } catch (e: Exception) {
        // Failures are only logged, and every state keeps its previous value.
        Log.e("ChatterAdmin", "Greška: ${e.message}")
    } finally {
        isLoading.value = false
    }
}
