/*
 * Gson sends this request body with the messenger id and messenger type under JSON keys that match
 * the property names.
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class GetMenuRequest(
    @SerializedName("messengerId")
    val messengerId: String,
    @SerializedName("messengerType")
    val messengerType: String
)
