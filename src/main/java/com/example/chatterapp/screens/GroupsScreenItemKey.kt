/*
 * Turns an (index, group) key function into an index-only one by looking up items[index].
 */
package com.example.chatterapp.screens

class GroupsScreenItemKey(
    private val key: (index: Int, item: AndroidChatGroup) -> Any,
    private val items: List<AndroidChatGroup>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
