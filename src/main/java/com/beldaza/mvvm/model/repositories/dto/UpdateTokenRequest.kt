/*
 * Gson writes the new token under the capitalized key "NewToken" and the nullable current token
 * under "Token".
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class UpdateTokenRequest(
    @SerializedName("NewToken")
    val newToken: String,
    @SerializedName("Token")
    val token: String?
)
