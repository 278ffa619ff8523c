/*
 * Draws one dashboard post as a card and wires its buttons to the view model and to the screen's
 * dialog state. The post is taken as list[index], so index must lie within the list. The heart's
 * click comes from ToggleLikeAction, the edit button's from SetEditingPostAction and delete's from
 * DeletePostAction. The comments button only sets activeCommentsPostId, which DashboardScreen
 * watches to open its comments dialog. The like count and heart come from the post, so they change
 * when the model reloads the list.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatterapp.data.DashboardPost
import com.example.chatterapp.data.DashboardViewModel

/** One post: an urgent one in red; edit and delete only for its author or an admin. */
@Composable
fun DashboardPostItem(
    list: List<DashboardPost>,
    index: Int,
    model: DashboardViewModel,
    isAdmin: Boolean,
    editingPost: MutableState<DashboardPost?>,
    activeCommentsPostId: MutableState<Int?>
) {
    val post = list[index]
    // Only the exact type string "urgent" gets the red border, background and HITNO label; any
    // other type shows as a plain post.
    val urgent = post.type == "urgent"
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (urgent) Color(0xFFFFEBEE) else Color.White),
        border = if (urgent) BorderStroke(2.dp, Color(0xFFD32F2F)) else null
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            if (urgent) Text("HITNO", color = Color(0xFFD32F2F), fontWeight = FontWeight.Bold, fontSize = 12.sp)
            Text(post.title, fontWeight = FontWeight.Bold, fontSize = 18.sp, color = Color.Black)
            // createdAt is shown exactly as the API sent it, with no formatting.
            Text("${post.username} · ${post.createdAt}", color = Color.Gray, fontSize = 12.sp)
            Text(post.content, color = Color.Black, modifier = Modifier.padding(vertical = 8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = ToggleLikeAction(model, post)) {
                    // Icon, description and tint all follow likedByMe, so they change only when a
                    // reload brings a new flag.
                    Icon(
                        if (post.likedByMe) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (post.likedByMe) "Ne sviđa mi se" else "Sviđa mi se",
                        tint = if (post.likedByMe) Color.Red else Color.Gray
                    )
                }
                Text("${post.likes}", color = Color.Black)
                // Records only which post's comments to show; DashboardScreen loads them and opens
                // the dialog.
                TextButton(onClick = { activeCommentsPostId.value = post.postId }) { Text("Komentari") }
                // The author check compares the post's username with the session's name, so
                // spelling and case must match exactly.
                if (isAdmin || post.username == model.currentUsername) {
                    IconButton(onClick = SetEditingPostAction(post, editingPost)) { Icon(Icons.Filled.Edit, contentDescription = "Izmeni") }
                    IconButton(onClick = DeletePostAction(model, post)) { Icon(Icons.Filled.Delete, contentDescription = "Obriši") }
                }
            }
        }
    }
}
