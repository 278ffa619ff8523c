/*
 * Packages a post and the view model into a no-argument callback that toggles the like on that
 * post by its postId.
 */
package com.example.chatterapp.screens

import com.example.chatterapp.data.DashboardPost
import com.example.chatterapp.data.DashboardViewModel

class ToggleLikeAction(
    val dashboardViewModel: DashboardViewModel,
    val post: DashboardPost
) : () -> Unit {
    override fun invoke() {
        dashboardViewModel.toggleLike(post.postId)
    }
}
