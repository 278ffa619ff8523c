package com.example.chatterapp.screens

/**
 * Gives null for every item, so Compose keys items by position.
 */
public object ItemsDefaultKey : (Any?) -> Nothing? {

    public override fun invoke(item: Any?): Nothing? {
        return null
    }
}
