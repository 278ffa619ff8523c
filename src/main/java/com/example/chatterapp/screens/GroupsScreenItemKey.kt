package com.example.chatterapp.screens

class GroupsScreenItemKey(
    private val key: (index: Int, item: AndroidChatGroup) -> Any,
    private val items: List<AndroidChatGroup>
) : Function1<Int, Any> {
    /**
     * Maps a list index to the caller's key for that item; index must be in range.
     */
    override operator fun invoke(index: Int): Any {
        val key1 = key(index, items[index])
        return key1
    }
}
