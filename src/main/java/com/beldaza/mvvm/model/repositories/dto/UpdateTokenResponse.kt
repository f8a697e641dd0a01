/*
 * Gson maps the capitalized JSON key "Success" onto the lower-case Kotlin property success.
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class UpdateTokenResponse(
    @SerializedName("Success")
    val success: Boolean
)
