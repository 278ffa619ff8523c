package com.example.chatterapp.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Implements a composable lambda taking the LazyItemScope, so a lazy list item calls an instance
 * with its scope.
 */
class FriendRequestsHeader(private val requestsList: MutableState<List<AndroidFriendRequest>>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading requestsList.value here makes the header recompose whenever the list is
        // replaced.
        Text(text = "Zahtevi za prijateljstvo (" + requestsList.value.size + ")", color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
