/*
 * Holds one non-null string id and carries nothing else.
 */
package com.rentetor.bil_lib.models.entities

data class IdPreAuthOrDieResponse(val id: String)
