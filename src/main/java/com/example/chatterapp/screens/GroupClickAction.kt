package com.example.chatterapp.screens

/**
 * Prosledjuje id izabrane grupe pri kliku.
 */
class GroupClickAction(
    private val onGroupChange: (Int) -> Unit,
    private val group: AndroidChatGroup
) : () -> Unit {

    override fun invoke() {
        // Only the id is passed on, taken from the group given at construction.
        onGroupChange(group.id)
    }
}
