/*
 * Adapts a per-item content-type function into one looked up by list index.
 */
package com.example.chatterapp.screens

private class ItemsContentTypeLambda(private val contentType: (item: Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
