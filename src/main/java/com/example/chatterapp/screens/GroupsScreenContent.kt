/*
 * Renders the groups screen from state captured at construction. While prikaziDialogZaGrupu is
 * true, invoke first shows a create-group AlertDialog, then draws a padded, scrolling column of
 * the groups. The dialog's create button, cancel button and name field all receive the same two
 * MutableState objects, so each of them can close the dialog or change the name. Each row passes
 * onGroupChange through to GroupsScreenGroupItem.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope

class GroupsScreenContent(
    private val groupsList: List<AndroidChatGroup>,
    private val onGroupChange: (Int) -> Unit,
    private val prikaziDialogZaGrupu: MutableState<Boolean>,
    private val nazivNoveGrupe: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val currentUsername: String,
    private val client: HttpClient
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        if (prikaziDialogZaGrupu.value) {
            // Tapping outside or pressing back closes the dialog and also clears the typed name,
            // so the next time it opens it starts empty.
            AlertDialog(
                onDismissRequest = {
                    prikaziDialogZaGrupu.value = false
                    nazivNoveGrupe.value = ""
                },
                confirmButton = {
                    GroupsCreateButtonContent(coroutineScope, currentUsername, client, nazivNoveGrupe, prikaziDialogZaGrupu)()
                },
                dismissButton = {
                    GroupsCancelButtonContent(prikaziDialogZaGrupu, nazivNoveGrupe)()
                },
                title = {
                    GroupsScreenDialogTitle()
                },
                text = {
                    GroupNameFieldContent(nazivNoveGrupe)()
                }
            )
        }

        // Prikaz liste grupa
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF8F9FA))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One row per group, in list order; with no key given, rows are identified by their
            // position.
            items(groupsList) { group ->
                GroupsScreenGroupItem(group, onGroupChange)
            }
        }
    }
}
