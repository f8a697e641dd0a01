package com.beldaza.mvvm.view.recycleradapters

/**
 * Label text with an optional url.
 */
data class PossibleActionModel (val text: String, val url: String? = null)
