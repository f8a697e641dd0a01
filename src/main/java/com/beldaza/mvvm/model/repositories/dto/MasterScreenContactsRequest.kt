/*
 * Gson sends this request body, which pairs the messenger type and id with a free-form parameter
 * string and a list of strings under the JSON key "data".
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class MasterScreenContactsRequest(
    @SerializedName("messengerType")
    val messengerType: String,
    @SerializedName("messengerId")
    val messengerId: String,
    @SerializedName("parameter")
    val parameter: String,
    @SerializedName("data")
    val `data`: List<String>
)
