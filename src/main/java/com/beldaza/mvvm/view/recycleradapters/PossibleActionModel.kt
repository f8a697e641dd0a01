package com.beldaza.mvvm.view.recycleradapters

/**
 * Label text with an optional url; it is private, so it is visible only within this file.
 */
private data class PossibleActionModel (val text: String, val url: String?)
