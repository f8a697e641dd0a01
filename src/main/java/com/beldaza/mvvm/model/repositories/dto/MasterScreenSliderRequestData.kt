/*
 * Gson writes the nested "data" object of MasterScreenSliderRequest as a single "uid" field.
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class MasterScreenSliderRequestData(
    @SerializedName("uid")
    val uid: String
)
