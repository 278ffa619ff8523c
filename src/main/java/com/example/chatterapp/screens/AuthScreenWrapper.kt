/*
 * Shows one form for both logging in and registering, chosen by screen, and sends it through the
 * authenticate function it is given. The fields and the status message live in this composable's
 * remembered state, and the button starts a coroutine in the caller's scope. After a successful
 * call, the callbacks move the app on: to the dashboard after a login, back to the login form
 * after a registration. A failure changes no screen and shows the API's message, or a network
 * message, in red.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.chatterapp.Screen
import com.example.chatterapp.Tab
import com.example.chatterapp.data.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The login and register forms. A successful login stores the session and opens the dashboard; a
 * successful registration returns to the login form with the API's message.
 */
@Composable
fun AuthScreenWrapper(
    screen: Screen,
    onScreenChange: (Screen) -> Unit,
    onTabChange: (Tab) -> Unit,
    onUsernameChange: (String) -> Unit,
    sessionManager: SessionManager,
    scope: CoroutineScope,
    authenticate: suspend (String, String, String) -> JSONObject
) {
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val isError = remember { mutableStateOf(false) }
    val isLogin = screen == Screen.LOGIN

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(if (isLogin) "Prijava" else "Registracija", style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(
            value = username.value,
            onValueChange = { username.value = it },
            label = { Text("Korisničko ime") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("Lozinka") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        // An empty message hides the line; isError picks red, and success shows in green.
        if (message.value.isNotEmpty()) {
            Text(message.value, color = if (isError.value) Color.Red else Color(0xFF4CAF50))
        }
        // The name is trimmed before it is sent and saved, while the password is sent as typed.
        Button(onClick = {
            val name = username.value.trim()
            scope.launch {
                try {
                    val res = authenticate(if (isLogin) "login" else "register", name, password.value)
                    // A missing success field counts as failure, so an answer without it is shown
                    // as an error.
                    isError.value = !res.optBoolean("success", false)
                    message.value = res.optString("message")
                    // The session is saved and the name passed up before the screen changes, so
                    // the user is in place when the chat screen appears.
                    if (!isError.value && isLogin) {
                        sessionManager.saveSession(name)
                        onUsernameChange(name)
                        onTabChange(Tab.DASHBOARD)
                        onScreenChange(Screen.CHAT)
                    } else if (!isError.value) {
                        // After registering, only the password is cleared; the name stays filled
                        // in for the login that follows.
                        password.value = ""
                        onScreenChange(Screen.LOGIN)
                    }
                } catch (e: Exception) {
                    // Any thrown exception, including a reply that is not a JSON object, shows the
                    // same network message.
                    isError.value = true
                    message.value = "Greška na mreži."
                }
            }
        }, modifier = Modifier.fillMaxWidth()) {
            Text(if (isLogin) "Prijavi se" else "Registruj se")
        }
        // Switching forms clears the message, so one form's result does not appear on the other.
        TextButton(onClick = {
            message.value = ""
            onScreenChange(if (isLogin) Screen.REGISTER else Screen.LOGIN)
        }) {
            Text(if (isLogin) "Nemaš nalog? Registruj se" else "Već imaš nalog? Prijavi se")
        }
    }
}
