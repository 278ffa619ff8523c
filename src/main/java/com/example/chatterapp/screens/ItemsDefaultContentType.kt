/*
 * Content-type function that returns null for every item it receives.
 */
package com.example.chatterapp.screens

private class ItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
