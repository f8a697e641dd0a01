/*
 * Shows contacts in a RecyclerView, each with a round Glide-loaded photo or a colored initial,
 * plus the name and a selection icon. Clicks report the contact id through itemClickListener.
 * Setting data redraws all rows, and itemChanged(id) redraws one row after an item changes in
 * place.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beldaza.R

class SelectContactsRecyclerAdapter : RecyclerView.Adapter<SelectContactsRecyclerAdapter.ViewHolder>() {

    companion object {
        /**
         * Pairs of background and text color strings for placeholders. Color.parseColor parses
         * them at bind time, and a malformed string would throw there.
         */
        val THUMBNAIL_COLORS = arrayOf(
            ThumbnailColor(
                "#d32f2f",
                "#ffffff"
            ),
            ThumbnailColor(
                "#7b1fa2",
                "#ffffff"
            ),
            ThumbnailColor(
                "#303f9f",
                "#ffffff"
            ),
            ThumbnailColor(
                "#0288d1",
                "#000000"
            ),
            ThumbnailColor(
                "#00796b",
                "#ffffff"
            ),
            ThumbnailColor(
                "#f57c00",
                "#000000"
            ),
            ThumbnailColor(
                "#5d4037",
                "#ffffff"
            ),
            ThumbnailColor(
                "#689f38",
                "#000000"
            ),
            ThumbnailColor(
                "#e64a19",
                "#000000"
            ),
            ThumbnailColor(
                "#616161",
                "#ffffff"
            )
        )
    }

    /**
     * Receives the contact id, not the position; when null, clicks do nothing.
     */
    var itemClickListener: ((id: Long) -> Unit)? = null

    /**
     * Assigning a new list refreshes every row. Mutating items inside the list does not, which is
     * what itemChanged is for.
     */
    var data : List<SelectContactsItemPresentModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_i_contact_name)
        val image: ImageView = itemView.findViewById(R.id.iv_i_contact_image)
        val imagePlaceholder: TextView = itemView.findViewById(R.id.tv_i_contact_image_placeholder)
        val selectionImage: ImageView = itemView.findViewById(R.id.iv_i_contact_selection_image)

        init {
            itemView.setOnClickListener {
                // The id is read at click time, so it belongs to whatever item the holder shows
                // now. A holder without a position yet, after the list was replaced, shows none.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener?.invoke(data[adapterPosition].id)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = data[position]

        // Each branch sets the visibility of both views, because a recycled holder may still show
        // the other state from its previous item.
        if (currentItem.photoThumbnailUri.isNotEmpty()) {

            holder.imagePlaceholder.visibility = View.GONE
            holder.image.visibility = View.VISIBLE

            Glide.with(holder.image)
                .load(currentItem.photoThumbnailUri)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.image)

        } else {

            holder.imagePlaceholder.visibility = View.VISIBLE
            holder.image.visibility = View.GONE

            // The placeholder shows the first character of the name, or a dash when the name is
            // empty.
            if (currentItem.name.isNotEmpty()) {
                holder.imagePlaceholder.text = currentItem.name[0].toString()
            } else {
                holder.imagePlaceholder.text = "-"
            }

            // The color follows the row position, not the contact. Position 13 uses index 13 % 10
            // = 3, so a contact can change color when the list shifts.
            val color = THUMBNAIL_COLORS[position % THUMBNAIL_COLORS.size]

            // mutate gives this background its own drawable state, so tinting it does not recolor
            // other views that share the resource.
            holder.imagePlaceholder.background.mutate().setColorFilter(
                Color.parseColor(color.backgroundColor),
                PorterDuff.Mode.SRC_IN
            )
            holder.imagePlaceholder.setTextColor(Color.parseColor(color.textColor))
        }

        holder.name.text = currentItem.name

        // The icon is set in both cases, so a recycled holder never keeps the previous item's
        // selection.
        if (currentItem.isSelected) {
            holder.selectionImage.setImageResource(R.drawable.ic_check_circle_black)
        } else {
            holder.selectionImage.setImageResource(R.drawable.ic_radio_button_unchecked_black)
        }
    }

    /**
     * Scans the whole list and keeps only the first index whose id matches, and an unknown id
     * changes nothing. With ids 5, 9, 9 and id 9, row 1 is redrawn.
     */
    fun itemChanged(id: Long) {
        var position = RecyclerView.NO_POSITION
        data.forEachIndexed { index, selectContactsItemPresentModel ->
            if (position == RecyclerView.NO_POSITION && selectContactsItemPresentModel.id == id) {
                position = index
            }
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position)
        }
    }
}
