package com.example.chatterapp.screens

// Maps a list index to the content type of the item at that index.
private class FriendItemContentType(
    private val contentType: (AndroidFriend) -> Any?,
    private val items: List<AndroidFriend>
) : (Int) -> Any? {
    /**
     * Items with equal content types may reuse each other's compositions.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
