/*
 * Turns a JSON array of member objects into (id, username, online) triples and publishes them to
 * Compose state.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal suspend fun loadGroupMembers(arr: JSONArray, groupMembers: MutableState<List<Triple<Int, String, Boolean>>>) {
    val tempList = mutableListOf<Triple<Int, String, Boolean>>()
    for (i in 0 until arr.length()) {
        val obj = arr.getJSONObject(i)
        tempList.add(Triple(
            obj.getInt("id"),
            obj.getString("username"),
            obj.getBoolean("is_online") // Uzimamo status za kružić
        ))
    }
    // The whole list is written once on the main thread; an empty array clears the list.
    withContext(Dispatchers.Main) { groupMembers.value = tempList }
}
