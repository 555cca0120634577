/*
 * Groups address parts, merchantName, legalNam and rfc, each nullable so absent values stay null.
 */
package com.rentetor.bil_lib.models.entities

data class UserHistory(
    val state: String?,
    val city: String?,
    val street: String?,
    val addressExtNo: String?,
    val addressIntNo: String?,
    val merchantName: String?,
    val legalNam: String?,
    val rfc: String?
)
