/*
 * Carries the encryptedIPEK, ksn and checkValue strings, and any of them may be null.
 */
package com.rentetor.bil_lib.models.entities

data class GenerateSunmiKeyResponse(
    val encryptedIPEK: String?,
    val ksn: String?,
    val checkValue: String?
)
