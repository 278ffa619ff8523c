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

/** Each object of an API list, read by [f]. */
fun <T> org.json.JSONArray.mapObjects(f: (org.json.JSONObject) -> T): List<T> = (0 until length()).map { f(getJSONObject(it)) }

/** Messages as the API lists them: id, username, message, time. */
fun chatMessagesFrom(arr: org.json.JSONArray): List<ChatMessage> = arr.mapObjects { o ->
    ChatMessage(o.getInt("id"), o.getString("username"), o.getString("message"), o.getString("time"))
}
