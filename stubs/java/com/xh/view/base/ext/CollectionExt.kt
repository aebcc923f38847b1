// Stand-in for the collection extensions of the maker's UI kit (not served).
package com.xh.view.base.ext

fun <T> MutableCollection<T>.addIfAbsent(element: T): Boolean = if (contains(element)) false else add(element)
