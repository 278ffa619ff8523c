/*
 * Two small composables for the groups list: the title of the new-group dialog, and the card for
 * one group, whose click comes from GroupClickAction and whose look follows the group's flags.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Title text of the new-group dialog.
 */
@Composable
fun GroupsScreenDialogTitle() {
    Text("Nova grupa")
}

/** One group of the list; a blue dot and bold name while it has unread messages. */
@Composable
fun GroupsScreenGroupItem(group: AndroidChatGroup, onGroupChange: (Int) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = GroupClickAction(onGroupChange, group)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The dot and its spacer are added only for unread groups, so the names of read groups
            // start flush at the padding.
            if (group.hasUnread) {
                Box(Modifier.size(10.dp).background(Color(0xFF2196F3), CircleShape))
                Spacer(Modifier.width(10.dp))
            }
            // Negative ids get a suffix after the name. For example, id -3 named x shows "x (novi
            // privatni čet)".
            Text(
                text = if (group.id < 0) "${group.name} (novi privatni čet)" else group.name,
                fontSize = 16.sp,
                color = Color.Black,
                fontWeight = if (group.hasUnread) FontWeight.Bold else FontWeight.Normal
            )
            // Owners get a small grey tag after the name.
            if (group.isOwner) Text("  (vlasnik)", fontSize = 12.sp, color = Color.Gray)
        }
    }
}
