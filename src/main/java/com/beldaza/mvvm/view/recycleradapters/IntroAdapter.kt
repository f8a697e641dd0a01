/*
 * Shows the intro pages in a RecyclerView, one page per IntroScreenType code in items. Setting
 * items replaces the list and refreshes every row. onCreateViewHolder inflates item_intro, and
 * onBindViewHolder passes the position to the holder's bind. bind turns the code at that position
 * into a description, FAB visibility and icon, and finger-image visibility. It also tags both
 * views with strings built from the position.
 */
package com.beldaza.mvvm.view.recycleradapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldaza.R
import com.beldaza.widget.draggablefab.DraggableFloatingActionButton

class IntroAdapter :
    RecyclerView.Adapter<IntroAdapter.IntroItemViewHolder>() {

    /**
     * The setter calls notifyDataSetChanged so every row rebinds. Changing the list in place with
     * add or remove skips the setter and refreshes nothing.
     */
    var items = arrayListOf<Int>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class IntroItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up once per holder, on first use, and reused on every later bind of
         * that recycled holder.
         */
        private val tvDescription by lazy { view.findViewById(R.id.tvDescription) as TextView }
        private val fabDemoBtn by lazy { view.findViewById(R.id.fabDemoBtn) as DraggableFloatingActionButton }
        private val ivFinger by lazy { view.findViewById(R.id.ivFinger) as ImageView }

        fun bind(position: Int) {

            // These are the defaults: empty text, FAB shown with the default icon, finger hidden.
            // Each branch overrides only what differs.
            var text = ""
            var showFab = true
            var showFinger = false
            var icon = R.drawable.ic_eqvi_icon_without_bg

            // Every property is reassigned on each bind because holders are recycled. For example,
            // a holder that showed SCREEN_SPEAK_MODE with ic_volume_up gets the default icon back
            // when rebound to SCREEN_NEUTRAL_MODE.
            when (items[position]) {
                IntroScreenType.SCREEN_GREETING -> {
                    text = view.context.resources.getString(R.string.intro_greeting)
                    showFab = false
                }
                IntroScreenType.SCREEN_NEUTRAL_MODE -> {
                    text = view.context.resources.getString(R.string.intro_neutral_mode)
                }
                IntroScreenType.SCREEN_SPEAK_MODE -> {
                    icon = R.drawable.ic_volume_up
                    text = view.context.resources.getString(R.string.intro_speak_mode)
                }
                IntroScreenType.SCREEN_LISTEN_MODE -> {
                    text = view.context.resources.getString(R.string.intro_listen_mode)
                }
                IntroScreenType.SCREEN_JOYSTICK_RIGHT -> {
                    text = view.context.resources.getString(R.string.intro_joystick_right)
                    showFinger = true
                }
                IntroScreenType.SCREEN_JOYSTICK_VERTICAL -> {
                    text = view.context.resources.getString(R.string.intro_joystick_vertical)
                    showFinger = true
                }
                IntroScreenType.SCREEN_JOYSTICK_LEFT -> {
                    text = view.context.resources.getString(R.string.intro_joystick_left)
                    showFinger = true
                }
                IntroScreenType.SCREEN_SEND_MESSAGE -> {
                    text = view.context.resources.getString(R.string.intro_send_message)
                    showFab = false
                }
                else -> {
                    showFab = false
                }
            }

            tvDescription.text = text
            fabDemoBtn.visibility = if (showFab) View.VISIBLE else View.GONE
            // The icon is set even when the FAB is hidden, so a hidden FAB still carries the right
            // image.
            fabDemoBtn.setImageResource(icon)
            // A page at position 4 gets the tags "4 fab" here and "4 iv" below.
            fabDemoBtn.tag = "$position fab"
            ivFinger.visibility = if (showFinger) View.VISIBLE else View.GONE
            ivFinger.tag = "$position iv"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_intro, parent, false)
        return IntroItemViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: IntroItemViewHolder, position: Int) {
        holder.bind(position)
    }
}
