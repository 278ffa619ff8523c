/*
 * Adapts a per-item key function into one taking a list index.
 */
package com.example.chatterapp.screens

private class ItemsKeyLambda(private val key: (item: Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
