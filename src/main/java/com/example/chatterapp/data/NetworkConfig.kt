package com.example.chatterapp.data

import java.net.URLEncoder

/**
 * Addresses of the app's PHP API. The base address is the system property "chatter.api", so runs
 * and tests point the app at their own server; without it the app uses its published address.
 */
object NetworkConfig {
    val baseUrl: String get() = System.getProperty("chatter.api", "https://chatter.example/php/chatter-app-3.0/")

    val authUrl get() = baseUrl + "api_auth.php"
    val dashboardApiUrl get() = baseUrl + "api_dashboard.php"
    val adminApiUrl get() = baseUrl + "api_admin.php"
    val groupsApiUrl get() = baseUrl + "api_groups.php"
    val membersApiUrl get() = baseUrl + "api_members.php"
    val messagesApiUrl get() = baseUrl + "api_messages.php"
    val seenUrl get() = baseUrl + "api_seen.php"
    val friendsApiUrl get() = baseUrl + "api_friends.php"
    val privateApiUrl get() = baseUrl + "api_private.php"
    val privateSeenApiUrl get() = baseUrl + "api_private_seen.php"

    /** Users whose name starts with query, from offset on; the caller appends "&username=...". */
    fun getSearchUsersUrl(offset: Int, query: String) =
        baseUrl + "api_users.php?action=search&offset=$offset&q=" + URLEncoder.encode(query, "UTF-8")
}
