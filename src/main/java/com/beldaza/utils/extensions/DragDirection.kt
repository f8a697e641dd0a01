/*
 * Sign applied to drag offsets; LEFT and VERTICAL_BOTH both use -1.
 */
package com.beldaza.utils.extensions

internal enum class DragDirection constructor(val directionMultiplier: Int) {
    LEFT(-1),
    RIGHT(1),
    VERTICAL_BOTH(-1)
}
