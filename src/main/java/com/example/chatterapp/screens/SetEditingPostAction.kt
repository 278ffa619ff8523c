/*
 * Packages a post into a no-argument callback that stores it in the shared editingPost state when
 * invoked.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

import com.example.chatterapp.data.DashboardPost

class SetEditingPostAction(
    val post: DashboardPost,
    val editingPost: MutableState<DashboardPost?>
) : () -> Unit {
    override fun invoke() {
        editingPost.value = post
    }
}
