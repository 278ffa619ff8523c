package com.example.chatterapp.screens

public final class ItemKeyOf2<T>(private val key: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {

    /**
     * Maps an index to its item's key; an out-of-range index throws.
     */
    public override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
