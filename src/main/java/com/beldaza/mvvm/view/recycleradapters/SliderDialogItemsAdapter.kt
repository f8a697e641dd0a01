package com.beldaza.mvvm.view.recycleradapters

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse

/**
 * One page per slider item. Each page is a vertical pager over the item's images, tagged with the
 * page position so SliderDialogFragment can find it for its vertical indicator.
 */
class SliderDialogItemsAdapter : RecyclerView.Adapter<SliderDialogItemsAdapter.ItemViewHolder>() {

    private var items: List<TextRecogniseResponse.Item> = emptyList()

    /**
     * Replaces all pages.
     */
    fun setItems(items: List<TextRecogniseResponse.Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // ViewPager2 pages must fill the pager
        val pager = ViewPager2(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = ViewPager2.ORIENTATION_VERTICAL
        }
        return ItemViewHolder(pager)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    inner class ItemViewHolder(private val pager: ViewPager2) : RecyclerView.ViewHolder(pager) {

        private val imagesAdapter = ImagesAdapter()

        init {
            pager.adapter = imagesAdapter
        }

        fun bind(item: TextRecogniseResponse.Item, position: Int) {
            // A recycled page takes the tag of the position it shows now
            pager.tag = position
            imagesAdapter.imageUrls = listOfNotNull(item.imageUrl)
            pager.setCurrentItem(0, false)
        }
    }

    /**
     * Vertical pages of one item: one image each.
     */
    class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.ImageViewHolder>() {

        var imageUrls: List<String> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return ImageViewHolder(imageView)
        }

        override fun getItemCount(): Int = imageUrls.size

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            Glide.with(holder.imageView.context)
                .load(Uri.parse(imageUrls[position]))
                .into(holder.imageView)
        }

        class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
    }
}
