/*
 * Receives the text of a plain, link-free action when it is clicked.
 */
package com.beldaza.mvvm.view.recycleradapters

interface PossibleVariantClickListener {
    fun onPossibleVariantClicked(text: String)
}
