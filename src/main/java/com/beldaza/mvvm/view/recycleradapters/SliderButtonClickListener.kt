/*
 * Receives a clicked slider button along with the adapter's current slider items.
 */
package com.beldaza.mvvm.view.recycleradapters

import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse

interface SliderButtonClickListener {
    fun onSliderButtonClicked(button: TextRecogniseResponse.Button, items: List<TextRecogniseResponse.Item>)
}
