/*
 * Lists slider buttons as text-only action views and reports each click, together with the slider
 * items, to the listener. Replacing buttons redraws the list, while sliderItems is read only when
 * a click happens.
 */
package com.beldaza.mvvm.view.recycleradapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldaza.R
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse.Button
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse.Item

class SliderButtonsRecyclerAdapter(val sliderItemButtonClickListener: SliderButtonClickListener
) : RecyclerView.Adapter<SliderButtonsRecyclerAdapter.ButtonViewHolder>() {

    var buttons: List<Button> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Assigning this does not redraw anything, yet click handlers read it at click time, so they
     * pass whichever list was set last.
     */
    var sliderItems: List<Item> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_possible_action, parent, false)
        return ButtonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return buttons.size
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        val button = buttons[position]
        holder.bind(button)
    }

    inner class ButtonViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up on the first bind and cached for the lifetime of this holder.
         */
        private val btnText by lazy { view.findViewById(R.id.tv_v_possible_action_text) as TextView }

        fun bind(button: Button) {
            btnText.text = button.text

            // Rebinding replaces the listener, so a recycled view reports its newest button.
            view.setOnClickListener {
                sliderItemButtonClickListener.onSliderButtonClicked(button, sliderItems)
            }
        }
    }
}
