/*
 * Shows a vertical list of rows, where each row is a list of strings handed to its own horizontal
 * nested list of action buttons. Every row holder builds one row adapter that shares this
 * adapter's context and click listener, so a plain-action click in any row reaches the same
 * listener.
 */
package com.beldaza.mvvm.view.recycleradapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldaza.R

class PossibleActionsRecyclerAdapter(private val context: Context,
                                     private val possibleActionClickListener: PossibleVariantClickListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each inner list becomes one row; assigning a new outer list redraws every row.
     */
    var data = listOf<List<String>>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_possible_actions_row, parent, false)

        return RowViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is RowViewHolder -> holder.bind(data[position])
        }
    }

    /**
     * Created once per inflated row and reused when recycled: bind only swaps the nested adapter's
     * data, so the layout manager and adapter set in init stay in place.
     */
    inner class RowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_i_possible_actions_row_recycler)
        private val recyclerAdapter = PossibleActionsRowRecyclerAdapter(context, possibleActionClickListener)

        init {
            with(recyclerView) {
                layoutManager = LinearLayoutManager(itemView.context ,LinearLayoutManager.HORIZONTAL, false)
                adapter = recyclerAdapter
            }
        }

        fun bind(dataItem: List<String>) {
            recyclerAdapter.data = dataItem
        }
    }

}
