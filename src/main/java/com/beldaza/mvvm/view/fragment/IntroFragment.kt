/*
 * Runs an eight-page intro pager with Previous and Next buttons and a circle indicator, and calls
 * completionListener when Next is pressed on the last page. onViewCreated first binds the views
 * and then wires the adapter, the page callback and the button clicks, so the views must be found
 * before setup runs. On each scroll event the callback updates the buttons and plays the demo
 * animation for the current page. It finds that page's fab and image by tags built from the page
 * position.
 */
package com.beldaza.mvvm.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.beldaza.R
import com.beldaza.mvvm.view.recycleradapters.IntroAdapter
import com.beldaza.mvvm.view.recycleradapters.IntroScreenType
import com.beldaza.utils.extensions.DragDirection
import com.beldaza.utils.extensions.animateHorizontalDragging
import com.beldaza.utils.extensions.animateVerticalDragging
import com.beldaza.widget.draggablefab.DraggableFloatingActionButton
import me.relex.circleindicator.CircleIndicator3

class IntroFragment : Fragment() {
    private lateinit var vpIntro: ViewPager2
    private lateinit var ciIntro: CircleIndicator3
    private lateinit var btnPrevious: Button
    private lateinit var btnNext: Button

    /**
     * Invoked when Next is pressed on the last page; if it is null, that press does nothing.
     */
    var completionListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        setupViews()
    }

    private fun findViews(view: View) {
        vpIntro = view.findViewById(R.id.vpIntro)
        ciIntro = view.findViewById(R.id.ciIntro)
        btnPrevious = view.findViewById(R.id.btnPrevious)
        btnNext = view.findViewById(R.id.btnNext)
    }

    private fun setupViews() {
        val adapter = IntroAdapter().apply {
            items = arrayListOf(
                IntroScreenType.SCREEN_GREETING,
                IntroScreenType.SCREEN_SPEAK_MODE,
                IntroScreenType.SCREEN_LISTEN_MODE,
                IntroScreenType.SCREEN_NEUTRAL_MODE,
                IntroScreenType.SCREEN_JOYSTICK_RIGHT,
                IntroScreenType.SCREEN_JOYSTICK_VERTICAL,
                IntroScreenType.SCREEN_JOYSTICK_LEFT,
                IntroScreenType.SCREEN_SEND_MESSAGE
            )
        }
        vpIntro.adapter = adapter
        vpIntro.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                // Uses currentItem rather than the scrolled position, so for example page 0 hides
                // Previous and any other page shows it.
                when (vpIntro.currentItem) {
                    0 -> btnPrevious.visibility = View.INVISIBLE
                    else -> btnPrevious.visibility = View.VISIBLE
                }
                when (vpIntro.currentItem) {
                    // With eight items the last index is 7, and there Next reads OK.
                    adapter.itemCount - 1 -> btnNext.text = resources.getString(R.string.ok)
                    else -> btnNext.text = resources.getString(R.string.next)
                }
                val currentPosition = vpIntro.currentItem
                // Page views are tagged with their position so the current page's fab and finger can be found
                val fab = vpIntro.findViewWithTag<DraggableFloatingActionButton>(
                    "$currentPosition fab"
                )
                val movingUI =
                    vpIntro.findViewWithTag<ImageView>("$currentPosition iv")
                // Pages 1 and 2 fade the fab, pages 4 and 6 drag the fab and finger right or left,
                // page 5 drags both vertically, and every other page clears the fab's animation.
                when (currentPosition) {
                    1 -> fab.startFadingAnimation()
                    2 -> fab.startFadingAnimation()
                    4 -> {
                        // The arguments are the direction multiplier, 32 and a duration of 1500
                        // ms; the fab and the image get the same values so they move together.
                        fab.animateHorizontalDragging(
                            DragDirection.RIGHT.directionMultiplier,
                            32,
                            1500L
                        )
                        movingUI.animateHorizontalDragging(
                            DragDirection.RIGHT.directionMultiplier,
                            32,
                            1500L
                        )
                    }
                    5 -> {
                        fab.animateVerticalDragging(
                            DragDirection.VERTICAL_BOTH.directionMultiplier,
                            32,
                            1500L
                        )
                        movingUI.animateVerticalDragging(
                            DragDirection.VERTICAL_BOTH.directionMultiplier,
                            32,
                            1500L
                        )
                    }
                    6 -> {
                        fab.animateHorizontalDragging(
                            DragDirection.LEFT.directionMultiplier,
                            32,
                            1500L
                        )
                        movingUI.animateHorizontalDragging(
                            DragDirection.LEFT.directionMultiplier,
                            32,
                            1500L
                        )
                    }
                    else -> fab.clearAnimation()
                }
            }
        })
        // Attached after the adapter is set, so the indicator works with the pager that already
        // holds all eight pages.
        ciIntro.setViewPager(vpIntro)
        btnNext.setOnClickListener {
            // Compares against items.size minus 1, the same last index that the label check gets
            // through itemCount.
            if (vpIntro.currentItem == adapter.items.size - 1) {
                completionListener?.let { it() }
            } else {
                vpIntro.currentItem += 1
            }
        }
        btnPrevious.setOnClickListener {
            // Moves back one page; the scroll callback hides this button on page 0.
            vpIntro.currentItem -= 1
        }
    }
}
