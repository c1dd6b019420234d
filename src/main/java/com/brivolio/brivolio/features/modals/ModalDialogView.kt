/*
 * Builds and shows a modal dialog from a Modal config. onCreate inflates the layout and wires the
 * close icon. It then walks the content list, adding image and text views to the parent layout,
 * and sets up the one or two call-to-action buttons last. Every way of closing goes through
 * closeDialog, which reports a ModalCTAEnum to the listener and then dismisses. A button or link
 * that has a URL opens the page instead and leaves the dialog open. ModalDialogViewModel turns
 * color strings and alignment names into usable values.
 */
package com.brivolio.brivolio.features.modals

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.setBoldSpan
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.setColorSpan
import com.brivolio.brivolio.core.extensions.setItalicSpan
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.config.Modal
import com.brivolio.brivolio.features.config.ModalContent
import com.brivolio.brivolio.features.expressCheckout.ModalCTAEnum
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel

import java.util.Locale

class ModalDialogView(context: Context, private val modalDialog: Modal, private val modalDialogViewModel: ModalDialogViewModel, val listener: (ModalCTAEnum) -> Unit) : Dialog(context) {
    /**
     * Right padding for header text, given in raw pixels and not converted from dp.
     */
    private val headerRightMargin: Int = 40
    /**
     * These views are assigned in onCreate, so nothing may touch them before it runs.
     */
    lateinit var closeDialog: ImageView

    lateinit var modalButton: Button
    lateinit var modalButton2: Button
    lateinit var parentLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call must come before setContentView, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.modal_dialog)
        // The lookups must come before buildModalContent and setupButtons, since both use these
        // lateinit views.
        parentLayout = findViewById(R.id.modalDialog)
        closeDialog = findViewById(R.id.closeDialog)
        modalButton = findViewById(R.id.modalButton)
        modalButton2 = findViewById(R.id.modalButton2)
        closeDialog.setOnClickListener {
            closeDialog(this, ModalCTAEnum.Close)
        }

        buildModalContent()
        setupButtons()
    }

    private fun setupButtons() {
        modalButton.text = modalDialog.button.text
        // A null or blank label hides the first button, although its click handler is still set.
        if (modalDialog.button.text.isNullOrBlank()) {
            modalButton.visibility = View.GONE
        }
        modalButton.setOnClickListener {
            onClickAction(modalDialog.button.url, this, ModalCTAEnum.CTA1)
        }
        // The second button is made visible only when the config provides button2.
        modalDialog.button2?.let { button2 ->
            modalButton2.text = button2.text
            modalButton2.setOnClickListener {
                onClickAction(button2.url, this, ModalCTAEnum.CTA2)
            }
            modalButton2.visibility = View.VISIBLE
        }
    }

    /**
     * With a null or empty URL, report ctaEnum and dismiss. Otherwise open the page and keep the
     * dialog showing, without calling the listener.
     */
    internal fun onClickAction(url: String?, dialog: Dialog, ctaEnum: ModalCTAEnum) {
        if (url.isNullOrEmpty()) {
            closeDialog(dialog, ctaEnum)
        } else {
            MiscUtilities.openWebPage(url, dialog.context)
        }
    }

    private fun closeDialog(dialog: Dialog, ctaEnum: ModalCTAEnum) {
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        listener.invoke(ctaEnum)
        dialog.dismiss()
    }

    private fun buildModalContent() {
        // Entries become views in list order. A type that matches none of the lowercased enum
        // strings is skipped and adds no view. Header and paragraph share addText, which styles
        // them apart by type.
        for (index in modalDialog.modalContent.indices) {
            modalDialog.modalContent[index].run {
                val type = type
                when (type) {
                    ModalContentType.IMAGE.toString().toLowerCase(Locale.ROOT) -> {
                        addImage(modalDialog.modalContent[index])
                    }
                    ModalContentType.HEADER.toString().toLowerCase(Locale.ROOT) -> {
                        addText(modalDialog.modalContent[index])
                    }
                    ModalContentType.PARAGRAPH.toString().toLowerCase(Locale.ROOT) -> {
                        addText(modalDialog.modalContent[index])
                    }
                }
            }
        }
    }

    private fun addImage(modalContent: ModalContent) {
        val modalImage = modalContent.image
        if (modalImage != null) {
            val imageView = ImageView(context)
            // A URL is loaded through Glide at the configured width and height, and a local asset
            // id is set directly. If both are present, both calls run.
            modalImage.url?.let {
                Glide.with(context)
                        .load(it)
                        .apply(RequestOptions().override(modalImage.width, modalImage.height))
                        .into(imageView)
            }
            modalImage.asset?.let {
                imageView.setImageDrawable(context.resources.getDrawable(it, context.theme))
            }
            // bottomPadding is in dp and becomes the bottom margin in px, so 8 at density 2.0
            // gives 16 px. A missing alignment falls back to "left".
            val padding = modalContent.bottomPadding ?: 0
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val textAlignment = modalContent.align
                    ?: TextAlignment.LEFT.name.toLowerCase()
            layoutParams.setMargins(0, 0, 0, ModalUtilities.pxFromDp(context, padding.toFloat()).toInt())
            layoutParams.gravity = modalDialogViewModel.getGravity(textAlignment)
            parentLayout.addView(imageView, layoutParams)
        }
    }

    private fun setTypeFace(type: String?, textView: TextView, stringPart: String) {
        // Only bold and italic add a span. Regular, or any other type, leaves the part without a
        // typeface span.
        when (type) {
            ModalTextTypeFace.BOLD.toString().toLowerCase(Locale.ROOT) -> {
                textView.setBoldSpan(stringPart)
            }
            ModalTextTypeFace.ITALIC.toString().toLowerCase(Locale.ROOT) -> {
                textView.setItalicSpan(stringPart)
            }
        }
    }

    private fun addText(modalContent: ModalContent) {
        val _text = modalContent.text
        val textView = TextView(context)
        textView.text = _text?.content
        val styledText = _text?.styledText
        val linkText = _text?.link
        val fontSize = _text?.fontSize
        // Each link text is bolded, optionally colored, and made clickable. A tap goes through
        // onClickAction with Close, so a link without a URL closes the dialog and reports Close.
        if (linkText != null) {
            for (index in linkText.indices) {
                val element = linkText[index]
                val url = element.url
                val color = element.color
                val text = element.text
                textView.setBoldSpan(text)
                color?.let {
                    textView.setColorSpan(it, modalDialogViewModel.getParseColor(it))
                }
                textView.setClickableSpan(text) {
                    onClickAction(url, this, ModalCTAEnum.Close)
                }
            }
        }
        styledText?.run {
            // Each styled part gets its parsed color, then the typeface span for its type.
            for (index in styledText.indices) {
                val stringPart = styledText[index].text
                val color = styledText[index].color
                textView.setColorSpan(stringPart, modalDialogViewModel.getParseColor(color))
                setTypeFace(styledText[index].type, textView, stringPart)
            }
        }
        val padding = modalContent.bottomPadding ?: 0
        val typedValue = context.resources.getDimension(R.dimen.modal_header_text)
        // Header text gets the bold font and right padding. Every other type gets gray, regular,
        // 14 sp text.
        when (modalContent.type) {
            ModalContentType.HEADER.toString().toLowerCase() -> {
                textView.setPadding(0, 0, headerRightMargin, 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedValue)
                textView.typeface = ResourcesCompat.getFont(context, R.font.brandon_bold)
                textView.setTextSize(24f)
            }
            else -> {
                textView.setTextColor(MiscUtilities.getColor(R.color.storm_gray))
                textView.typeface = ResourcesCompat.getFont(context, R.font.brandon_regular)
                textView.setTextSize(14f)
            }
        }
        // The width is full, so gravity places the text within the whole row rather than moving
        // the view itself.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val alignValue = modalContent.align ?: TextAlignment.LEFT.toString().toLowerCase()
        layoutParams.setMargins(0, 0, 0, ModalUtilities.pxFromDp(context, padding.toFloat()).toInt())
        textView.gravity = modalDialogViewModel.getGravity(alignValue)
        // A fontSize from the config, in sp, replaces whatever size was chosen above.
        fontSize?.let {
            textView.textSize = it.toFloat()
        }
        parentLayout.addView(textView, layoutParams)
    }
}
