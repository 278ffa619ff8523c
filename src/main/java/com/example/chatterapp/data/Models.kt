package com.example.chatterapp.data

data class ChatMessage(val id: Int, val username: String, val message: String, val time: String)

data class DashboardPost(
    val postId: Int,
    val username: String,
    val title: String,
    val content: String,
    val type: String,
    val likes: Int,
    val likedByMe: Boolean,
    val createdAt: String
)

data class DashboardComment(val username: String, val content: String)

/** Messages as the API lists them: id, username, message, time. */
fun chatMessagesFrom(arr: org.json.JSONArray): List<ChatMessage> = (0 until arr.length()).map { i ->
    val o = arr.getJSONObject(i)
    ChatMessage(o.getInt("id"), o.getString("username"), o.getString("message"), o.getString("time"))
}
