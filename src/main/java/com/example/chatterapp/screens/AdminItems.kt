/*
 * Draws the rows of the admin panel and sends its ban actions. Each row is an AdminCard: a bold
 * first line, grey lines after it, and an optional button on the right. IpLogItem and UserItem
 * pick the button's label, colour and action from the current ban state, so one button either bans
 * or unbans. A click posts through adminAction, which then calls the reload passed in as
 * ucitajSvePodatkeSaServera so the new state comes back from the server. ChatItem and GroupItem
 * only display.
 */
package com.example.chatterapp.screens

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun AdminLogsTitle() {
    Text("Admin panel", color = Color.White, fontWeight = FontWeight.Bold)
}

@Composable
fun BackNavigationIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) { Icon(Icons.Default.ArrowBack, contentDescription = "Nazad", tint = Color.White) }
}

@Composable
fun AdminLogsTabs(tabs: List<String>, selectedTab: MutableState<Int>) {
    // selectedTab holds an index into tabs; the Tab whose index matches is drawn selected, and a
    // click stores its own index.
    tabs.forEachIndexed { index, title ->
        Tab(selected = selectedTab.value == index, onClick = { selectedTab.value = index }, text = { Text(title) })
    }
}

/** Posts one admin action as currentUsername, then reloads every tab. */
private fun adminAction(coroutineScope: CoroutineScope, client: HttpClient, currentUsername: String, json: JSONObject, reload: () -> Job) {
    // Launched on the IO dispatcher in the given scope, so the click handler returns at once.
    coroutineScope.launch(Dispatchers.IO) {
        try {
            client.post(NetworkConfig.adminApiUrl) {
                contentType(ContentType.Application.Json)
                // The acting admin's name is added to the caller's object just before it is
                // serialised.
                setBody(json.put("username", currentUsername).toString())
            }
        } catch (e: Exception) {
            Log.e("ChatterAdmin", "Greška: ${e.message}")
        }
        // Called even when the post failed, so the panel is refreshed either way; the returned Job
        // is not awaited here.
        reload()
    }
}

@Composable
private fun AdminCard(lines: List<String>, action: String? = null, actionColor: Color = Color(0xFF6C5CE7), onAction: () -> Unit = {}) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color(0xFF2A2A35))) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // first() throws on an empty list, so lines must hold at least one entry; every
                // caller in this file passes two or more.
                Text(lines.first(), color = Color.White, fontWeight = FontWeight.Bold)
                lines.drop(1).forEach { Text(it, color = Color.LightGray) }
            }
            // Rows without an action label get no button, which is how ChatItem and GroupItem stay
            // read-only.
            if (action != null) {
                Button(onClick = onAction, colors = ButtonDefaults.buttonColors(containerColor = actionColor)) { Text(action) }
            }
        }
    }
}

@Composable
fun IpLogItem(
    log: AndroidAdminIpLog,
    bannedIpsList: MutableState<List<String>>,
    coroutineScope: CoroutineScope,
    currentUsername: String,
    client: HttpClient,
    ucitajSvePodatkeSaServera: () -> Job
) {
    // An IP counts as banned only when its exact string is in bannedIpsList; such a row gets a
    // BANOVAN line and a green Odbanuj button that sends unban_ip.
    val banned = log.ip in bannedIpsList.value
    AdminCard(listOf(log.ip, log.username, log.time) + if (banned) listOf("BANOVAN") else emptyList(),
        if (banned) "Odbanuj" else "Banuj", if (banned) Color(0xFF4CAF50) else Color(0xFFD32F2F)) {
        adminAction(coroutineScope, client, currentUsername,
            JSONObject().put("action", if (banned) "unban_ip" else "ban_ip").put("ip", log.ip), ucitajSvePodatkeSaServera)
    }
}

/** A user and the one control over them: blocking or unblocking their account. */
@Composable
fun UserItem(
    user: AndroidAdminUser,
    coroutineScope: CoroutineScope,
    currentUsername: String,
    client: HttpClient,
    ucitajSvePodatkeSaServera: () -> Job
) {
    // The user is identified to the server by user_id, not by name; an admin gets the same block
    // button as anyone else, and the "admin" line only labels the row.
    AdminCard(listOf(user.username, if (user.isAdmin) "admin" else "korisnik") + if (user.isBanned) listOf("BLOKIRAN") else emptyList(),
        if (user.isBanned) "Odblokiraj" else "Blokiraj", if (user.isBanned) Color(0xFF4CAF50) else Color(0xFFD32F2F)) {
        adminAction(coroutineScope, client, currentUsername,
            JSONObject().put("action", if (user.isBanned) "unban_user" else "ban_user").put("user_id", user.id), ucitajSvePodatkeSaServera)
    }
}

@Composable
fun ChatItem(chat: AndroidAdminChat) {
    // A read-only row with both participants and their message count.
    AdminCard(listOf("${chat.user1} ↔ ${chat.user2}", "${chat.messages} poruka"))
}

@Composable
fun GroupItem(group: AndroidAdminGroup) {
    AdminCard(listOf(group.name, "vlasnik: ${group.owner}", "${group.members} članova"))
}
