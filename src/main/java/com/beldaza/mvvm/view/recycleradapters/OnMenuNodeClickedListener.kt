/*
 * Callback through which MenuAdapter reports the Node of a tapped row.
 */
package com.beldaza.mvvm.view.recycleradapters

import com.beldaza.mvvm.model.repositories.dto.Node

interface OnMenuNodeClickedListener {

    fun onMenuNodeClicked(node: Node)
}
