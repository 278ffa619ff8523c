/*
 * Renders a post's comments above an input row for writing a new one. The list reads the comments
 * state that the caller owns, and the text field reads and writes the caller's newCommentText. The
 * send button passes that text and postId to the view model, then clears the field.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.chatterapp.data.DashboardComment
import com.example.chatterapp.data.DashboardViewModel

// Sadržaj komentara: lista + unos novog komentara
@Composable
fun CommentsSectionContent(
    comments: State<List<DashboardComment>>,
    dashboardViewModel: DashboardViewModel,
    postId: Int,
    newCommentText: MutableState<String>
) {
    Column(modifier = Modifier.padding(16.dp).fillMaxSize()) {
        Text("Komentari", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // Weight 1f gives the list all the height left after the title and the input row, which
        // keeps the row pinned at the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f).padding(vertical = 8.dp)
        ) {
            // An empty list renders no rows, leaving only the title and the input row visible.
            val commentList = comments.value
            items(commentList) { comment ->
                Text("${comment.username}: ${comment.content}")
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = newCommentText.value,
                onValueChange = { newCommentText.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Dodaj komentar...") }
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The text is passed exactly as typed, and the field is reset to an empty string only
            // after addComment returns.
            Button(onClick = {
                dashboardViewModel.addComment(postId, newCommentText.value)
                newCommentText.value = ""
            }) { Text("Pošalji") }
        }
    }
}
