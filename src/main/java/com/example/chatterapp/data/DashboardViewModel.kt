/*
 * Loads and changes the dashboard's posts and comments through the dashboard API, naming the user
 * from the stored session. Reads go through get, which adds the encoded username to a GET query.
 * Changes go through send, which adds the username to a JSON body and posts it. Every change is
 * followed by a reload, a quiet loadDashboardData for posts or loadComments for a new comment, so
 * the Compose state is rebuilt from the server's answer rather than edited locally.
 */
package com.example.chatterapp.data

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chatterapp.screens.fetchResponseWithoutContentType
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The dashboard's posts and comments for the logged-in user, kept as Compose state. */
class DashboardViewModel(private val client: HttpClient, private val sessionManager: SessionManager) : ViewModel() {
    /**
     * Read from the session on each access, so after logout it becomes "" and loadDashboardData
     * stops early.
     */
    val currentUsername: String get() = sessionManager.getUsername() ?: ""
    val posts = mutableStateOf<List<DashboardPost>>(emptyList())
    val isAdmin = mutableStateOf(false)
    val isLoading = mutableStateOf(false)
    val comments = mutableStateOf<List<DashboardComment>>(emptyList())

    /**
     * query must not start with "?"; for example "action=posts" becomes
     * dashboardApiUrl?action=posts&username= followed by the encoded name.
     */
    private suspend fun get(query: String): String = withContext(Dispatchers.IO) {
        fetchResponseWithoutContentType(client, NetworkConfig.dashboardApiUrl + "?" + query +
            "&username=" + URLEncoder.encode(currentUsername, "UTF-8")).bodyAsText()
    }

    /** Reloads the posts; showSpinner shows the spinner instead of the list until they arrive. */
    fun loadDashboardData(showSpinner: Boolean) {
        // With no stored user nothing is requested, and the spinner state is left as it is.
        if (currentUsername.isEmpty()) return
        if (showSpinner) isLoading.value = true
        viewModelScope.launch {
            try {
                val res = JSONObject(get("action=posts"))
                val arr = res.getJSONArray("posts")
                // is_admin may be absent and then counts as false; a missing posts array throws
                // before this line, so the old list and admin flag stay.
                isAdmin.value = res.optBoolean("is_admin", false)
                posts.value = arr.mapObjects { o ->
                    DashboardPost(o.getInt("id"), o.getString("username"), o.getString("title"), o.getString("content"),
                        o.getString("type"), o.getInt("likes"), o.getBoolean("liked"), o.getString("created_at"))
                }
            } catch (e: Exception) {
                Log.e("ChatterDashboard", "Greška: ${e.message}")
            } finally {
                // Clears the spinner after success and failure alike, and also after a quiet
                // reload that never set it.
                isLoading.value = false
            }
        }
    }

    /** Posts one action to the dashboard API, then runs onDone (by default a quiet reload). */
    private fun send(json: JSONObject, onDone: () -> Unit = { loadDashboardData(false) }) {
        // put replaces any username the caller set, so every action is sent as the session's user.
        json.put("username", currentUsername)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    client.post(NetworkConfig.dashboardApiUrl) {
                        contentType(ContentType.Application.Json)
                        setBody(json.toString())
                    }
                }
            } catch (e: Exception) {
                Log.e("ChatterDashboard", "Greška: ${e.message}")
            }
            // Runs after a failed post too, so the screen is reloaded from the server either way.
            onDone()
        }
    }

    fun addNewPost(title: String, content: String, type: String) =
        send(JSONObject().put("action", "add_post").put("title", title).put("content", content).put("type", type))

    fun editPost(postId: Int, title: String, content: String) =
        send(JSONObject().put("action", "edit_post").put("post_id", postId).put("title", title).put("content", content))

    fun deletePost(postId: Int) = send(JSONObject().put("action", "delete_post").put("post_id", postId))

    /**
     * The request is the same whether the post is liked or not; the heart shown next comes from
     * the liked flag of the reload.
     */
    fun toggleLike(postId: Int) = send(JSONObject().put("action", "like").put("post_id", postId))

    fun loadComments(postId: Int) {
        viewModelScope.launch {
            try {
                val arr = JSONArray(get("action=comments&post_id=$postId"))
                // A failed load keeps the previous list; DashboardScreen empties it before each
                // load so that one post's comments do not show under another.
                comments.value = arr.mapObjects { DashboardComment(it.getString("username"), it.getString("content")) }
            } catch (e: Exception) {
                Log.e("ChatterDashboard", "Greška: ${e.message}")
            }
        }
    }

    /** A blank comment is not sent. */
    fun addComment(postId: Int, text: String) {
        if (text.isBlank()) return
        // The text is trimmed before sending, and only this post's comments are reloaded, not the
        // posts.
        send(JSONObject().put("action", "comment").put("post_id", postId).put("content", text.trim())) { loadComments(postId) }
    }
}
