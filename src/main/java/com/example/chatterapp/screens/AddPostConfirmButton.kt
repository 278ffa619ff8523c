/*
 * Composable confirm button for the add-post dialog: on click it sends the title, content and a
 * type string to the view model, then hides the dialog.
 */
package com.example.chatterapp.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.chatterapp.data.DashboardViewModel

class AddPostConfirmButton(
    private val model: DashboardViewModel,
    private val isUrgent: MutableState<Boolean>,
    private val title: MutableState<String>,
    private val content: MutableState<String>,
    private val showAddPostDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Values are read when the button is clicked, so the latest typed text is what gets sent.
        Button(onClick = remember(model) { {
    val type = if (isUrgent.value) "urgent" else "standard"
    model.addNewPost(title.value, content.value, type)
    showAddPostDialog.value = false
} }) {
            Text("Objavi")
        }
    }
}
