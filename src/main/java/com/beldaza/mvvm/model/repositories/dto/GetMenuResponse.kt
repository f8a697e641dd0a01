/*
 * Gson reads the top-level "nodes" JSON array into a list of Node trees.
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class GetMenuResponse(
    @SerializedName("nodes")
    val nodes: List<Node>
)
