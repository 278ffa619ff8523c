/*
 * A cancel button for the group-creation dialog that, on click, hides the dialog and clears the
 * typed name through the two MutableState values it is given.
 */
package com.example.chatterapp.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Dugme za odustajanje u dijalogu za kreiranje nove grupe.
 */
class GroupsCancelButtonContent(
    private val prikaziDialogZaGrupu: MutableState<Boolean>,
    private val nazivNoveGrupe: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        // zatvara dijalog i brise uneti naziv
        val onDismiss: () -> Unit = remember {
            {
                prikaziDialogZaGrupu.value = false

                // Clearing the name means the dialog starts empty when it is next shown.
                nazivNoveGrupe.value = ""
            }
        }

        TextButton(
            onClick = onDismiss,
            content = { Text("Otkaži") }
        )
    }
}
