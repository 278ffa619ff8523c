/*
 * A confirm button for the group-creation dialog: a click with a non-blank name hides the dialog,
 * clears the field and passes the trimmed name to createGroup in a coroutine.
 */
package com.example.chatterapp.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dugme za potvrdu u dijalogu za kreiranje nove grupe.
 */
class GroupsCreateButtonContent(
    private val coroutineScope: CoroutineScope,
    private val currentUsername: String,
    private val client: HttpClient,
    private val nazivNoveGrupe: MutableState<String>,
    private val prikaziDialogZaGrupu: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        // Remembered per scope, username and client; the name state is read when clicked, not when
        // the lambda is built.
        val onCreateClick: () -> Unit = remember(
            coroutineScope,
            currentUsername,
            client
        ) {
            {
                // A blank name such as "   " leaves the dialog open and sends nothing.
                if (nazivNoveGrupe.value.isNotBlank()) {
                    // Must be read before the reset below empties the state; "  Tim " becomes
                    // "Tim".
                    val groupName = nazivNoveGrupe.value.trim()

                    // zatvaramo dialog i reset-ujemo odmah, sama kreacija se dešava u pozadini u coroutine-u
                    prikaziDialogZaGrupu.value = false

                    nazivNoveGrupe.value = ""

                    // Dispatchers.IO keeps createGroup off the main thread.
                    coroutineScope.launch(Dispatchers.IO) {
                        createGroup(
                            client,
                            currentUsername,
                            groupName
                        )
                    }
                }
            }
        }

        Button(
            onClick = onCreateClick,
            content = { Text("Kreiraj") }
        )
    }
}
