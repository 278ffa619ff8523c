/*
 * Reads items[index], which throws if out of range, then returns null for every index.
 */
package com.example.chatterapp.screens

class GroupsScreenItemContentType(
    private val items: List<AndroidChatGroup>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
