/*
 * Joins each element's toString with the separator; an empty collection yields an empty string.
 */
package com.rentetor.bil_lib.core

import java.util.StringJoiner

fun <T> joinList(collection: Collection<T>, separator: CharSequence): String {
    val joiner = StringJoiner(separator)
    collection.forEach { joiner.add(it.toString()) }
    return joiner.toString()
}
