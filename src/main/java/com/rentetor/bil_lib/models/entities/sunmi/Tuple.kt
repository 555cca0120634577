/*
 * Immutable pair whose equality and hash code are built from both components. Either component may
 * be null, so the pair can serve as a map or set key with null parts.
 */
package com.rentetor.bil_lib.models.entities.sunmi

open class Tuple<A, B>(`a`: A, `b`: B) {
    public val a: A
    public val b: B

    override fun equals(other: Any?): Boolean {
        if (other !is Tuple<*, *>) {
            return false
        } else {
            return equalsEx(other.a, a) && equalsEx(other.b, b)
        }
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + hashCodeEx(a)
        result = 31 * result + hashCodeEx(b)
        return result
    }

    fun equalsEx(a: Any?, b: Any?): Boolean {
        // The identity check makes two nulls equal, and a null left side is never equal to a
        // non-null right side.
        return a === b || a != null && a == b
    }

    fun hashCodeEx(o: Any?): Int {
        return if (o == null) 0 else o.hashCode()
    }

    init {
        this.a = `a`
        this.b = `b`
    }
}
