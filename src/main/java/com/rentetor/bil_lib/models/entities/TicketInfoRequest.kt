/*
 * Gson uses the keys id and idTransaction even if the properties are renamed.
 */
package com.rentetor.bil_lib.models.entities

import com.google.gson.annotations.SerializedName

data class TicketInfoRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("idTransaction")
    val idTransaction: String
)
