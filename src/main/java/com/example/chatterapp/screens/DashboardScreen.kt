/*
 * Lays out the dashboard tab and the three dialogs over it, each driven by one piece of state. The
 * add dialog shows while showAddPostDialog, owned by the caller, is true. The edit dialog shows
 * while editingPost holds a post, and the comments dialog while activeCommentsPostId holds an id.
 * DashboardScreenBody draws the list from the model's state and receives editingPost and
 * activeCommentsPostId. Closing any dialog only resets its state.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import com.example.chatterapp.data.DashboardPost
import com.example.chatterapp.data.DashboardViewModel

/** The dashboard tab: the posts, and the dialogs to add, edit and comment on them. */
@Composable
fun DashboardScreen(model: DashboardViewModel, paddingValues: PaddingValues, showAddPostDialog: MutableState<Boolean>, onAdminClick: () -> Unit) {
    val editingPost = remember { mutableStateOf<DashboardPost?>(null) }
    val activeCommentsPostId = remember { mutableStateOf<Int?>(null) }
    // The body gets the model's Compose state objects rather than their values, so it can read
    // them directly when they change.
    DashboardScreenBody(model, onAdminClick, model.posts, model.isAdmin, model.isLoading, editingPost, activeCommentsPostId)(paddingValues)

    if (showAddPostDialog.value) {
        // These fields are remembered only while the dialog is shown, so closing it discards a
        // half-written post.
        val title = remember { mutableStateOf("") }
        val content = remember { mutableStateOf("") }
        val isUrgent = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showAddPostDialog.value = false },
            confirmButton = { AddPostConfirmButton(model, isUrgent, title, content, showAddPostDialog)() },
            dismissButton = { TextButton(onClick = { showAddPostDialog.value = false }) { Text("Otkaži") } },
            title = { Text("Nova objava") },
            text = {
                Column {
                    PostFields(title, content)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = isUrgent.value, onCheckedChange = { isUrgent.value = it })
                        Text("Hitno")
                    }
                }
            }
        )
    }

    editingPost.value?.let { post ->
        val title = remember(post) { mutableStateOf(post.title) }
        val content = remember(post) { mutableStateOf(post.content) }
        AlertDialog(
            onDismissRequest = { editingPost.value = null },
            confirmButton = {
                TextButton(onClick = {
                    model.editPost(post.postId, title.value, content.value)
                    editingPost.value = null
                }) { Text("Sačuvaj") }
            },
            dismissButton = { TextButton(onClick = { editingPost.value = null }) { Text("Otkaži") } },
            title = { Text("Izmena objave") },
            text = { Column { PostFields(title, content) } }
        )
    }

    activeCommentsPostId.value?.let { postId ->
        val newCommentText = remember(postId) { mutableStateOf("") }
        // Runs once for each opened post id; the list is emptied first so that the previous post's
        // comments do not show while the new ones load.
        LaunchedEffect(postId) {
            model.comments.value = emptyList()
            model.loadComments(postId)
        }
        Dialog(onDismissRequest = { activeCommentsPostId.value = null }) {
            // The comments panel takes the full width and 80% of the available height.
            Column(Modifier.fillMaxWidth().fillMaxHeight(0.8f).background(Color.White)) {
                CommentsSectionContent(model.comments, model, postId, newCommentText)
            }
        }
    }
}

@Composable
private fun PostFields(title: MutableState<String>, content: MutableState<String>) {
    OutlinedTextField(value = title.value, onValueChange = { title.value = it }, label = { Text("Naslov") }, singleLine = true)
    OutlinedTextField(value = content.value, onValueChange = { content.value = it }, label = { Text("Sadržaj") })
}
