/*
 * Shows a list of recognised items as a swipeable dialog. Each page comes from
 * SliderDialogItemsAdapter, and as the pager scrolls, the description text and the horizontal row
 * of buttons are replaced with those of the current item. The item list is handed in through
 * newInstance, written to the saved state and read back in onCreateView, so it is in place before
 * the views are built. Button clicks go to the listener held by the host MainActivity. The zoom
 * button opens ZoomImageDialogFragment for the current page's image at this dialog's size.
 */
package com.beldaza.mvvm.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.beldaza.R
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse
import com.beldaza.mvvm.view.activities.MainActivity
import com.beldaza.mvvm.view.recycleradapters.SliderButtonClickListener
import com.beldaza.mvvm.view.recycleradapters.SliderButtonsRecyclerAdapter
import com.beldaza.mvvm.view.recycleradapters.SliderDialogItemsAdapter

import me.relex.circleindicator.CircleIndicator3

class SliderDialogFragment : DialogFragment() {

    companion object {
        const val SLIDER_DIALOG_FRAGMENT_TAG = "SLIDER_DIALOG_FRAGMENT"
        const val ITEMS_LIST_KEY = "ITEMS_LIST_KEY"

        /**
         * Copies the list into an ArrayList so that onSaveInstanceState can put it into a Bundle
         * as a parcelable list.
         */
        fun newInstance(items: List<TextRecogniseResponse.Item>): SliderDialogFragment {
            return SliderDialogFragment()
                .apply {
                    this.items = ArrayList(items)
                }
        }
    }

    private lateinit var sliderButtonsRecyclerAdapter: SliderButtonsRecyclerAdapter
    private var currentVisibleImageUrl: String? = null
    private lateinit var itemsViewPager: ViewPager2
    private lateinit var circleIndicatorHorizontal: CircleIndicator3
    private lateinit var circleIndicatorVertical: CircleIndicator3
    private lateinit var tvItemDescription: TextView
    private lateinit var rvItemButtons: RecyclerView
    private lateinit var btnClose: ImageButton
    private lateinit var btnZoomIn: ImageButton
    private lateinit var items: ArrayList<TextRecogniseResponse.Item>
    private lateinit var sliderItemButtonClickListener: SliderButtonClickListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_slider_dialog, container, false)
            .apply {
                findViews(this)
                // On recreation the items come back from the bundle; this must happen before
                // setupViews hands the items to the pager adapter.
                savedInstanceState?.let {
                    if (it.containsKey(ITEMS_LIST_KEY)) {
                        items = it.getParcelableArrayList<TextRecogniseResponse.Item>(ITEMS_LIST_KEY) as ArrayList<TextRecogniseResponse.Item>
                    }
                }
                // The cast requires the host activity to be MainActivity, and the listener has to
                // be read before setupViews builds the button adapter with it.
                sliderItemButtonClickListener = (activity as MainActivity).mSliderButtonClickListener
                setupViews()
            }
    }

    override fun onStart() {
        super.onStart()

        // Sized here because the dialog window exists by onStart: full width, height of its
        // content, transparent window background.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the list under the key that onCreateView reads back after recreation; the current
        // page index is not saved.
        outState.putParcelableArrayList(ITEMS_LIST_KEY, items)
        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {
        btnClose.setOnClickListener { dismiss() }

        val sliderDialogItemsAdapter = SliderDialogItemsAdapter()
        itemsViewPager.adapter = sliderDialogItemsAdapter
        sliderDialogItemsAdapter.setItems(items)
        itemsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs on every scroll frame with the index of the first visible page. For example,
            // dragging from page 0 toward 1 keeps position 0 until page 1 settles, while dragging
            // from 1 back toward 0 reports 0 at once.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                updateItemInformation(position)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Binds the vertical indicator to the view in the pager whose tag equals the
                // selected index as an Int, so the lookup only succeeds if a page view carries its
                // position as tag.
                circleIndicatorVertical.setViewPager(itemsViewPager.findViewWithTag(position))
            }
        })

        btnZoomIn.setOnClickListener {
            val decorView = dialog?.window?.decorView

            activity?.let {
                // Uses the current page's image, and an item without imageUrl opens nothing. The
                // decor view's size makes the zoom dialog match this dialog, and null sizes fall
                // back to the defaults in ZoomImageDialogFragment.onStart.
                items[itemsViewPager.currentItem].imageUrl?.let { imageUrl ->
                    ZoomImageDialogFragment.newInstance(imageUrl, decorView?.width, decorView?.height)
                        .show(it.supportFragmentManager, ZoomImageDialogFragment.ZOOM_IMAGE_DIALOG_FRAGMENT_TAG)
                }
            }
        }

        circleIndicatorHorizontal.setViewPager(itemsViewPager)

        rvItemButtons.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        sliderButtonsRecyclerAdapter = SliderButtonsRecyclerAdapter(sliderItemButtonClickListener)
        rvItemButtons.adapter = sliderButtonsRecyclerAdapter
    }

    /**
     * Must run before setupViews and updateItemInformation, which use these lateinit views.
     */
    private fun findViews(view: View) {
        btnClose = view.findViewById(R.id.btnClose)
        btnZoomIn = view.findViewById(R.id.btnZoomIn)
        itemsViewPager = view.findViewById(R.id.viewPager)
        circleIndicatorHorizontal = view.findViewById(R.id.circleIndicatorHorizontal)
        circleIndicatorVertical = view.findViewById(R.id.circleIndicatorVertical)
        tvItemDescription = view.findViewById(R.id.tvSliderMoreItemDescription)
        rvItemButtons = view.findViewById(R.id.rvSliderMoreItemButtons)
    }

    private fun updateItemInformation(viewPagerPosition: Int) {
        tvItemDescription.text = items[viewPagerPosition].description
        // Posting defers the adapter change until the current scroll callback has returned; the
        // adapter is the same SliderButtonsRecyclerAdapter created in setupViews.
        rvItemButtons.post {
            (rvItemButtons.adapter as SliderButtonsRecyclerAdapter).buttons = items[viewPagerPosition].buttons
        }
    }
}
