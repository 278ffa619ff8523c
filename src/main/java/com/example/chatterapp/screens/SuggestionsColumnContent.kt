/*
 * Renders username suggestions as tappable full-width rows. Tapping a row copies that username
 * into a caller-owned text state and empties the suggestion list, so on the next recomposition no
 * rows are drawn. Two variants do this: a class whose invoke operator takes a ColumnScope, and a
 * ColumnScope extension function. Both mutate the MutableState objects they are given, so whoever
 * owns them sees the selection at once.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps the two states for its whole lifetime, and calling the instance like a composable draws
 * the rows from them.
 */
internal class SuggestionsColumnContent(
    private val userSuggestions: MutableState<List<String>>,
    private val newFriendQuery: MutableState<String>
) {

    // Composable funkcija koju izvršava Compose sistem kako bi iscrtao UI
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        // Vertikalni kontejner sa malim paddingom
        Column(modifier = Modifier.padding(4.dp)) {
            // Prikazi sve predloge username-ova
            userSuggestions.value.forEach { user ->
                Text(
                    text = user, // Tekst prikaza je sam username

                    modifier = Modifier
                        .fillMaxWidth() // Puna širina za klikabilnu površinu
                        .clickable {
                            // Kada se klikne predlog:
                            newFriendQuery.value = user          // upiši username u input
                            // Emptying the list after a pick means forEach iterates nothing on
                            // recomposition, so the rows vanish.
                            userSuggestions.value = emptyList()  // sakrij predloge
                        }
                        .padding(vertical = 8.dp, horizontal = 12.dp), // razmak unutar teksta

                    color = Color.Black,
                    fontSize = 15.sp
                )
            }
        }
    }
}

/**
 * Behaves like the class's invoke, but it is called directly inside a ColumnScope and writes the
 * pick into newMemberUsername.
 */
@Composable
fun ColumnScope.SuggestionsColumnContent(
    userSuggestions: MutableState<List<String>>,
    newMemberUsername: MutableState<String>
) {
    Column(
        modifier = Modifier
            .padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each entry gets its own row, so duplicate usernames appear twice, and an empty list
        // draws an empty padded column.
        userSuggestions.value.forEach { suggestion ->
            val onClick = remember(suggestion) {
                {
                    newMemberUsername.value = suggestion
                    userSuggestions.value = emptyList()
                }
            }
            Text(
                text = suggestion,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = Color.Black,
                fontSize = 15.sp
            )
        }
    }
}
