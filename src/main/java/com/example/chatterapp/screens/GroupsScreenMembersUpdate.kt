/*
 * Assigns tempList to the groupMembers state when invoked, replacing the whole list; the body
 * never actually suspends.
 */
package com.example.chatterapp.screens

import androidx.compose.runtime.MutableState

class GroupsScreenMembersUpdate(
    private val tempList: List<Triple<Int, String, Boolean>>,
    private val groupMembers: MutableState<List<Triple<Int, String, Boolean>>>
) {
    suspend operator fun invoke() {
        groupMembers.value = tempList
    }
}
