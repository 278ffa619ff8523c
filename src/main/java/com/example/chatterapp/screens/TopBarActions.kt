/*
 * Adds a logout icon button to a top bar row.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import com.example.chatterapp.data.AuthViewModel

@Composable
fun RowScope.TopBarActions(authViewModel: AuthViewModel,
                          onLogoutSuccess: () -> Unit) {
    // onLogoutSuccess runs right after logoutUser returns, with no check of its outcome, so the
    // caller's navigation follows every tap.
    IconButton(onClick = {
        authViewModel.logoutUser()
        onLogoutSuccess()
    }) {
        Icon(Icons.Filled.ExitToApp, contentDescription = "Odjava")
    }
}
