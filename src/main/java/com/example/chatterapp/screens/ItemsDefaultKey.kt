/*
 * A key function that returns null for every item, whatever is passed.
 */
package com.example.chatterapp.screens

object ItemsDefaultKey : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
