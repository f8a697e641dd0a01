/*
 * Gson sends this request body with the same messenger and parameter fields as
 * MasterScreenContactsRequest, except that "data" is a nested object holding one uid and an extra
 * "type" string is added.
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class MasterScreenSliderRequest(
    @SerializedName("messengerType")
    val messengerType: String,
    @SerializedName("messengerId")
    val messengerId: String,
    @SerializedName("parameter")
    val parameter: String,
    @SerializedName("data")
    val `data`: MasterScreenSliderRequestData,
    @SerializedName("type")
    val type: String
)
