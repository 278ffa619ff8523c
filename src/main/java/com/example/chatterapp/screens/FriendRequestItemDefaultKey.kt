package com.example.chatterapp.screens

// Default content type: every item maps to null.
private object FriendRequestItemDefaultKey : (Any?) -> Any? {
    /**
     * Any input, including null, yields null, so all items share one type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }

}
