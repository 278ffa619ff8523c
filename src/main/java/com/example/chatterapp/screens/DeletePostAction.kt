/*
 * Packages a post and the view model into a no-argument callback that deletes that post by its
 * postId when invoked.
 */
package com.example.chatterapp.screens

import com.example.chatterapp.data.DashboardPost
import com.example.chatterapp.data.DashboardViewModel

class DeletePostAction(
    val dashboardViewModel: DashboardViewModel,
    val post: DashboardPost
) : () -> Unit {
    override fun invoke() {
        dashboardViewModel.deletePost(post.postId)
    }
}
