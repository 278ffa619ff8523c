package com.example.chatterapp.data

import android.content.Context

/** The logged-in user, kept in SharedPreferences so a session outlives the activity. */
class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences("chatter_session", Context.MODE_PRIVATE)

    fun isLoggedIn(): Boolean = getUsername() != null

    fun getUsername(): String? = prefs.getString("username", null)

    fun saveSession(username: String) {
        prefs.edit().putString("username", username).apply()
    }

    fun logout() {
        prefs.edit().clear().apply()
    }
}
