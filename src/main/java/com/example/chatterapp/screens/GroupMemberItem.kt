/*
 * Draws one member row and, for the owner of the active group, a button that removes another
 * member. Removal runs two GETs one after another in the given scope: first the remove action,
 * then a fresh member list. loadGroupMembers parses that list into the shared groupMembers state,
 * which redraws the list.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatterapp.data.NetworkConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

// One row of the group member list: online dot, username and, for the group owner, a remove button
@Composable
internal fun LazyItemScope.GroupMemberItem(
    items: List<Triple<Int, String, Boolean>>,
    index: Int,
    groupsList: List<AndroidChatGroup>,
    currentUsername: String,
    activeGroupId: Int,
    coroutineScope: CoroutineScope,
    client: HttpClient,
    groupMembers: MutableState<List<Triple<Int, String, Boolean>>>
) {
    // The triple holds the id, the username and the online flag, in the order loadGroupMembers
    // builds it; index must lie within items.
    val (memberId, memberUsername, isOnline) = items[index]
    // Ownership is read from the group list, not from the member row; if the active group is not
    // in groupsList, the row gets no remove button.
    val isOwner = groupsList.find { it.id == activeGroupId }?.isOwner ?: false
    // Users are matched by username, so the bold style and the hidden button both rely on exact
    // name equality.
    val isSelf = memberUsername == currentUsername

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // ONLINE DOT
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .background(if (isOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E), CircleShape)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = memberUsername,
                fontSize = 16.sp,
                color = Color.Black,
                fontWeight = if (isSelf) FontWeight.Bold else FontWeight.Medium
            )
        }

        // Only the owner sees the button, and never on their own row, so an owner cannot remove
        // themselves here.
        if (isOwner && !isSelf) {
            IconButton(onClick = {
                coroutineScope.launch {
                    // The response to the remove call is not read; the list is reloaded whatever
                    // it returns.
                    client.get(NetworkConfig.membersApiUrl) {
                        parameter("action", "remove_member")
                        parameter("admin", currentUsername)
                        parameter("group_id", activeGroupId)
                        parameter("target_id", memberId)
                    }
                    // Osvežavanje liste nakon brisanja
                    val res = client.get(NetworkConfig.membersApiUrl) {
                        parameter("action", "list")
                        parameter("group_id", activeGroupId)
                    }
                    // Replacing the state value with the reloaded list is what makes the removed
                    // member disappear from the UI.
                    loadGroupMembers(JSONArray(res.bodyAsText()), groupMembers)
                }
            }) { Icon(Icons.Default.Delete, "Remove Member", tint = Color.Red) }
        }
    }
}
