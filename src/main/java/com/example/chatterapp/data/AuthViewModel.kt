/*
 * Logs the stored user out in two steps: the local session is cleared at once on the calling
 * thread, and the server call follows later in viewModelScope. The app therefore counts as logged
 * out even when that call fails.
 */
package com.example.chatterapp.data

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class AuthViewModel(private val sessionManager: SessionManager, private val client: HttpClient) : ViewModel() {
    /** Clears the stored session at once; the server is told in the background that the user left. */
    fun logoutUser() {
        // The name is read before logout() clears the preferences, and a missing name ends the
        // call with nothing sent.
        val username = sessionManager.getUsername() ?: return
        sessionManager.logout()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                client.post(NetworkConfig.authUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(JSONObject().put("action", "logout").put("username", username).toString())
                }
            } catch (e: Exception) {
                Log.e("ChatterAuth", "Greška: ${e.message}")
            }
        }
    }
}
