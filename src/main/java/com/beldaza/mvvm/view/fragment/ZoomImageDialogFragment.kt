/*
 * Shows one image in a dialog, loaded with Glide from the URL given to newInstance, with a button
 * that closes it. The URL and the optional window size are written to the saved state and restored
 * in onCreate. onCreateView then loads the image, and onStart sizes the window from those values.
 */
package com.beldaza.mvvm.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.beldaza.R

class ZoomImageDialogFragment : DialogFragment() {

    companion object {
        const val ZOOM_IMAGE_DIALOG_FRAGMENT_TAG = "ZOOM_IMAGE_DIALOG_FRAGMENT"
        private const val IMAGE_URL_KEY = "imageUrl"
        private const val DIALOG_WIDTH_KEY = "dialogWidth"
        private const val DIALOG_HEIGHT_KEY = "dialogHeight"

        fun newInstance(imageUrl: String, dialogWidth: Int?, dialogHeight: Int?): ZoomImageDialogFragment {
            return ZoomImageDialogFragment()
                .apply {
                    this.imageUrl = imageUrl
                    this.dialogWidth = dialogWidth
                    this.dialogHeight = dialogHeight
                }
        }
    }

    /**
     * imageUrl, dialogWidth and dialogHeight are set by newInstance and kept in saved state, so a
     * recreated dialog shows the same image.
     */
    private lateinit var imageUrl: String
    private var dialogWidth: Int? = null
    private var dialogHeight: Int? = null
    private lateinit var btnZoomOut: ImageButton
    private lateinit var ivImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // A missing URL comes back as an empty string, which setupViews treats as nothing to
            // load.
            imageUrl = it.getString(IMAGE_URL_KEY, "")
            // Width and height are only saved when non-null, so an absent key reads as null here
            // and onStart falls back to its defaults.
            dialogWidth = it.get(DIALOG_WIDTH_KEY) as Int?
            dialogHeight = it.get(DIALOG_HEIGHT_KEY) as Int?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(IMAGE_URL_KEY, imageUrl)
        dialogWidth?.let { outState.putInt(DIALOG_WIDTH_KEY, it) }
        dialogHeight?.let { outState.putInt(DIALOG_HEIGHT_KEY, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_zoom_image, container, false)
            .apply {
                // findViews must run first, since setupViews uses ivImage and btnZoomOut.
                findViews(this)
                setupViews()
            }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // For example, opened from a slider dialog whose decor view was 1080 by 1400 pixels,
            // the window is set to 1080 by 1400; with null sizes it spans the width and wraps its
            // content.
            setLayout(dialogWidth ?: WindowManager.LayoutParams.MATCH_PARENT, dialogHeight ?: WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun setupViews() {
        // An empty URL leaves the ImageView as the layout defines it instead of asking Glide to
        // load it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(ivImage.context)
                .load(Uri.parse(imageUrl))
                .into(ivImage)
        }

        btnZoomOut.setOnClickListener { dismiss() }
    }

    private fun findViews(view: View) {
        ivImage = view.findViewById(R.id.ivImage)
        btnZoomOut = view.findViewById(R.id.btnZoomOut)
    }

}
