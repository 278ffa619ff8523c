/*
 * Renders a single-line, full-width text field bound both ways to the MutableState holding the new
 * group's name.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Polje za unos naziva nove grupe.
 */
class GroupNameFieldContent(
    private val nazivNoveGrupe: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        // Every edit writes the full text into that state, which recomposes the field to show it.
        OutlinedTextField(
            value = nazivNoveGrupe.value,
            onValueChange = { nazivNoveGrupe.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Naziv grupe") },
            singleLine = true
        )
    }
}
