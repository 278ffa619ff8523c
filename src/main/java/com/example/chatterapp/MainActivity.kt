/*
 * Holds the app's shared state and the network calls that the Compose content and the top-level
 * functions read and write. onCreate builds the session store and both view models around the one
 * HTTP client and hands them, with the activity itself, to the composed content. loadMessages and
 * mainAction put currentUsername into every request, and mainAction posts to the group in
 * activeGroupId, so both must be set before those calls. The three mutable states are Compose
 * state, so screens that read them recompose when a call replaces their value.
 */
package com.example.chatterapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.example.chatterapp.data.AuthViewModel
import com.example.chatterapp.data.ChatMessage
import com.example.chatterapp.data.DashboardViewModel
import com.example.chatterapp.data.NetworkConfig
import com.example.chatterapp.data.SessionManager
import com.example.chatterapp.data.chatMessagesFrom
import com.example.chatterapp.screens.AndroidChatGroup
import com.example.chatterapp.screens.fetchGroupResponse
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : ComponentActivity() {
    /**
     * Set from the login form or the stored session; loadMessages and mainAction send whatever it
     * holds at the time of the call.
     */
    val currentUsername: MutableState<String> = mutableStateOf("")
    /**
     * One client shared by the activity, both view models and every screen it is passed to.
     */
    val client = HttpClient(CIO)
    /**
     * Starts at 0; openItem loads messages only once selectGroup has left this above 0.
     */
    val activeGroupId = mutableStateOf(0)
    val messagesList = mutableStateOf<List<ChatMessage>>(emptyList())
    val groupsList = mutableStateOf<List<AndroidChatGroup>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionManager = SessionManager(this)
        val dashboardViewModel = DashboardViewModel(client, sessionManager)
        val authViewModel = AuthViewModel(sessionManager, client)
        // The activity passes itself, so the content can reach the client, the state above and the
        // suspend calls below.
        setContent { MainActivityOnCreateContent(sessionManager, this, dashboardViewModel, authViewModel).Content() }
    }

    /** Sends "login" or "register" with the credentials; returns the API's answer (success, message). */
    suspend fun authenticate(action: String, username: String, password: String): JSONObject = withContext(Dispatchers.IO) {
        // The API reads action, username and password from one JSON object; action is the word the
        // caller passes, for example "login".
        val body = JSONObject().put("action", action).put("username", username).put("password", password)
        // The whole response body is parsed as one JSON object, so a body that is not one throws
        // out of authenticate to the caller.
        JSONObject(client.post(NetworkConfig.authUrl) {
            contentType(ContentType.Application.Json)
            setBody(body.toString())
        }.bodyAsText())
    }

    /** Messages of a group, also stored in messagesList. */
    suspend fun loadMessages(groupId: Int): List<ChatMessage> = withContext(Dispatchers.IO) {
        // The username is URL-encoded so that a name with spaces or "&" stays a single query
        // value.
        val url = NetworkConfig.messagesApiUrl + "?group_id=$groupId&username=" + URLEncoder.encode(currentUsername.value, "UTF-8")
        chatMessagesFrom(JSONArray(fetchGroupResponse(client, url).bodyAsText()))
    }.also { updateMessagesList(it, messagesList) }

    /** Sends text to the active group; returns the group's messages with it. */
    suspend fun mainAction(text: String): List<ChatMessage> {
        // The post is awaited, so the reload below starts only after the server has answered it.
        withContext(Dispatchers.IO) {
            client.post(NetworkConfig.messagesApiUrl) {
                contentType(ContentType.Application.Json)
                setBody(JSONObject().put("action", "send").put("username", currentUsername.value)
                    .put("group_id", activeGroupId.value).put("message", text).toString())
            }
        }
        // activeGroupId is read again here, so if it changed during the post, the newly active
        // group's messages are loaded.
        return loadMessages(activeGroupId.value)
    }
}
