/*
 * Wraps a single non-null readerSerialNumber, the only field this request carries.
 */
package com.rentetor.bil_lib.models.entities

data class GetKeysSunmiRequest(
    val readerSerialNumber: String
)
