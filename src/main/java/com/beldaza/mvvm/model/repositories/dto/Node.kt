/*
 * Each menu tree entry holds its text, its command and its child nodes, and Gson reads nested
 * "nodes" arrays recursively.
 */
package com.beldaza.mvvm.model.repositories.dto

import com.google.gson.annotations.SerializedName

data class Node(
    @SerializedName("command")
    val command: String,
    @SerializedName("nodes")
    val nodes: List<Node>,
    @SerializedName("text")
    val text: String
)
