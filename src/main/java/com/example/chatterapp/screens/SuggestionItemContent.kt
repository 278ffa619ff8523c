/*
 * Draws one friend suggestion as a row. The left side holds a coloured status dot and the bold
 * username. The right side holds a text button whose handler is a SuggestionOnClick, built from
 * this instance's scope, client, username, suggestion and both list states.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable lambda taking the ColumnScope, so card content calls an instance
 * with its scope. It holds one suggestion plus the two list states that the click
 * handler receives.
 */
class SuggestionItemContent(private val coroutineScope: CoroutineScope, private val currentUsername: String, private val sugg: AndroidFriend, private val client: HttpClient, private val suggestionsList: MutableState<List<AndroidFriend>>, private val trenutnaCetiriPredloga: MutableState<List<AndroidFriend>>) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // SpaceBetween keeps the dot-and-name group at the start and the button at the end of the
        // full-width, padded row.
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // The inner Row keeps the dot and the name together and centred on one line.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Online status indicator: green when online, grey otherwise
                Box(modifier = Modifier.size(10.dp).background(
                    color = if (sugg.isOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E), shape = CircleShape))
                // This sets a fixed gap between the status dot and the username.
                Spacer(modifier = Modifier.width(12.dp))
                Text(text = sugg.username, color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            // remember keeps one handler across recompositions. It builds a new one only when the
            // scope, username, suggestion or client changes, so the button receives the same
            // onClick instance between those changes.
            val onClick = remember(coroutineScope, currentUsername, sugg, client) {
                SuggestionOnClick(coroutineScope, client, currentUsername, sugg, suggestionsList, trenutnaCetiriPredloga)
            }
            // The button shows a fixed label, and everything the click does happens in the
            // remembered handler.
            TextButton(onClick = onClick, content = { Text(text = "Dodaj") })
        }
    }
}
