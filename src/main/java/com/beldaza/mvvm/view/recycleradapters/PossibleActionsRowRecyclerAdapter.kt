/*
 * Turns each string of one row into a clickable action. Strings holding a link show a spanned
 * label and open the link; the rest report their text to the shared listener. Assigning data
 * parses the strings into models kept in _data, which drives the item count and binding; reading
 * data throws, so callers only assign it.
 */
package com.beldaza.mvvm.view.recycleradapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldaza.R

class PossibleActionsRowRecyclerAdapter(private val context: Context,
                                        internal val itemClickListener: PossibleVariantClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var _data = listOf<PossibleActionModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var data: List<String>
        get() = throw IllegalStateException()
        set(value) {
            // Text before the first "http" is the label, the rest is the link
            _data = value.map {
                // Example: "Map http" gives position 4, so the label is "Map " and the url is
                // "http". A string that starts with "http" (position 0), or one without it (-1),
                // is kept as text only.
                val posOfLink = it.indexOf("http")
                if (posOfLink > 0) {
                    PossibleActionModel(text = it.substring(0, posOfLink), url = it.substring(posOfLink, it.length))
                } else {
                    PossibleActionModel(text = it)
                }
            }
        }

    /**
     * Parses the string as a URI and starts an ACTION_VIEW intent from the adapter's context.
     */
    internal val linkActionClickListener: (String) -> Unit = {context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_possible_action, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = _data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(_data[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val buttonText = itemView.findViewById<TextView>(R.id.tv_v_possible_action_text)

        fun bind(dataItem: PossibleActionModel) {
            // Link items put one span over the whole label and open their url. Plain items send
            // their text to itemClickListener. Both branches set a listener, so a recycled view
            // never keeps the click of the other kind.
            if (dataItem.url != null) {
                buttonText.text = SpannableString(dataItem.text).apply {
                    setSpan(LinkSpan(), 0, dataItem.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                itemView.setOnClickListener { linkActionClickListener.invoke(dataItem.url) }
            }
            else {
                buttonText.text = dataItem.text
                itemView.setOnClickListener { itemClickListener.onPossibleVariantClicked(dataItem.text) }
            }

        }
    }

}
