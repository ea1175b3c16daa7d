/*
 * Runtime type checks using reified generics, for one value or for every element of a list.
 */
package com.gardadex.aos.base.util

object GenericsUtil {
    inline fun<reified T : Any> isInstanceOf (obj: Any): Boolean = obj is T
    inline fun<reified T: Any> isListOf(list: Any) : Boolean {
        return if (list is List<*>)
            // An empty list yields true, because all holds when there are no elements.
            list.all { element -> element is T }
        else
            false
    }
}
