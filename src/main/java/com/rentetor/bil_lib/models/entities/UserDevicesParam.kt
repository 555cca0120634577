/*
 * Carries a single user token string as a parameter object.
 */
package com.rentetor.bil_lib.models.entities

data class UserDevicesParam(
    val userToken: String
)
