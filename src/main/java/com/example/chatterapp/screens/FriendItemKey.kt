package com.example.chatterapp.screens

// Maps a list index to the key of the item at that index.
private class FriendItemKey(
    private val key: (AndroidFriend) -> Any,
    private val items: List<AndroidFriend>
) : (Int) -> Any {
    /**
     * key must give distinct values; lazy lists reject duplicate keys.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
