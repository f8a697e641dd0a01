/*
 * Lists menu Node entries as clickable text rows and tracks one highlighted row by its index.
 * Setting nodes, or calling selectNextMenuItem or selectPreviousMenuItem, triggers
 * notifyDataSetChanged. Every row is then rebound: the row at currentSelectedMenuItem gets the
 * selected background and all others the normal one. Tapping a row sends its Node to the listener
 * given to the constructor.
 */
package com.beldaza.mvvm.view.recycleradapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldaza.R
import com.beldaza.mvvm.model.repositories.dto.Node

class MenuAdapter(val onMenuNodeClickedListener: OnMenuNodeClickedListener) :
    RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder>() {

    /**
     * Replacing nodes does not reset currentSelectedMenuItem. An old index may point at a
     * different node, or past the end, where no row is highlighted.
     */
    var nodes: List<Node> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * A null value means no row is highlighted.
     */
    var currentSelectedMenuItem: Int? = null

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val btnText by lazy { itemView.findViewById(R.id.tv_v_possible_action_text) as TextView }

        fun bind(position: Int) {
            val node = nodes[position]
            btnText.text = node.text

            // With no selection, or when the position differs, the row gets the normal background.
            btnText.background =
                currentSelectedMenuItem?.let { selectedItem ->
                    if (position == selectedItem)
                        btnText.context.resources.getDrawable(
                            R.drawable.bg_btn_possible_action_selected,
                            btnText.context.theme
                        )
                    else btnText.context.resources.getDrawable(
                        R.drawable.bg_btn_possible_action,
                        btnText.context.theme
                    )
                } ?: btnText.context.resources.getDrawable(
                    R.drawable.bg_btn_possible_action,
                    btnText.context.theme
                )

            // The listener is set again on each bind, so a recycled row reports the node it
            // currently shows.
            itemView.setOnClickListener {
                onMenuNodeClickedListener.onMenuNodeClicked(node)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.view_possible_action,
                parent, false
            )
        return MenuItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return nodes.size
    }

    /**
     * Moves forward with wrap-around. With 3 nodes the index goes null→0, 0→1, 1→2, 2→0. With an
     * empty list it becomes 0, which matches no row.
     */
    fun selectNextMenuItem() {
        currentSelectedMenuItem =
            if (currentSelectedMenuItem == null)
                0
            else {
                if (nodes.size > currentSelectedMenuItem!! + 1)
                    currentSelectedMenuItem!! + 1
                else 0
            }

        notifyDataSetChanged()
    }

    /**
     * Moves backward with wrap-around. With 3 nodes the index goes null→2, 2→1, 0→2. With an empty
     * list it becomes -1, which matches no row.
     */
    fun selectPreviousMenuItem() {
        currentSelectedMenuItem =
            if (currentSelectedMenuItem == null)
                nodes.size -1
            else {
                if(currentSelectedMenuItem!! -1 >= 0)
                    currentSelectedMenuItem!! -1
                else nodes.size -1
            }

        notifyDataSetChanged()
    }
}
