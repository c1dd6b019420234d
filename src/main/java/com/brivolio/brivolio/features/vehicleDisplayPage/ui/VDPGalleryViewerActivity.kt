/*
 * Displays a full-screen image gallery for a vehicle. onCreate reads a JSON image list and a start
 * index from the intent, and onStart builds and shows the Fresco image viewer with an overlay. The
 * overlay's close button or dismissing the viewer finishes the activity, and onDestroy dismisses
 * the viewer.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VDPGalleryImage
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.badgeViews.GalleryImageOverlayView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stfalcon.frescoimageviewer.ImageViewer

class VDPGalleryViewerActivity: ActivityBase() {

    private var imageViewer: ImageViewer? = null
    private val TAG = this::class.java.simpleName

    var galleryImages: List<VDPGalleryImage>? = null
    private var imageStartPosition: Int = 0

    override fun getTAG(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vdpgallery_viewer_activity)
        getImagesFromIntent()
    }

    /**
     * Runs on every start, so returning to the activity builds and shows a new viewer in place of
     * the old reference.
     */
    override fun onStart() {
        super.onStart()
        setupImageViewer()
    }

    private fun setupImageViewer(){

        val overlayView  = GalleryImageOverlayView(this)
        imageViewer = ImageViewer.Builder(this, galleryImages
        )
                .setFormatter(object : ImageViewer.Formatter<VDPGalleryImage> {
                    // Maps each image to its URL string; a null URL gives null.
                    override fun format(image: VDPGalleryImage): String? {
                        val imageURL = image.imageUrl
                        return imageURL?.toString()
                    }
                })
                .setStartPosition(imageStartPosition)
                .setOverlayView(overlayView)
                .setImageChangeListener {
                    // it is the zero-based index of the image now shown; the overlay gets that
                    // image's title and annotation plus the index and the list size.
                    val image = galleryImages!![it]
                    overlayView.setDescription(image.title, image.annotation)
                    overlayView.setPosition(it, galleryImages!!.count())
                    overlayView.setCloseListener {
                        finish()
                    }
                }
                .setOnDismissListener(object : ImageViewer.OnDismissListener {
                    override fun onDismiss() {
                        finish()
                    }
                })
                .show()
    }

    private fun getImagesFromIntent(){
        val imageString = intent.getStringExtra(BrivolioConstants.VDPGalleryImageViwerIntent)
        // An anonymous TypeToken keeps the generic List element type, which a plain class literal
        // would lose to erasure.
        val type = object : TypeToken<List<VDPGalleryImage>>() {}.type
        // Gson returns null for a missing extra, which leaves galleryImages null.
        galleryImages = Gson().fromJson(imageString, type)

        // Defaults to the first image when no start position was passed.
        imageStartPosition = intent.getIntExtra(BrivolioConstants.VDPGalleryStartPositionIntent,0)
    }

    override fun onDestroy() {
        super.onDestroy()
        imageViewer?.onDismiss()
        imageViewer = null
    }
}
