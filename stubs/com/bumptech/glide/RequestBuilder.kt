// Stand-in for Glide's RequestBuilder (the Glide library is not served here): one image load,
// fetched on a background thread and delivered on the main thread.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Picture
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import java.util.WeakHashMap
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

class RequestBuilder<TranscodeType> internal constructor(
    private val context: Context,
    private val resourceClass: Class<TranscodeType>
) {
    private var model: Any? = null
    private var placeholderId = 0
    private var circleCrop = false
    private var overrideWidth = 0
    private var overrideHeight = 0
    private var crossFadeMillis = 0
    private var listener: RequestListener<TranscodeType>? = null

    fun load(string: String?): RequestBuilder<TranscodeType> {
        model = string
        return this
    }

    fun load(uri: Uri?): RequestBuilder<TranscodeType> {
        model = uri
        return this
    }

    fun placeholder(resourceId: Int): RequestBuilder<TranscodeType> {
        placeholderId = resourceId
        return this
    }

    fun circleCrop(): RequestBuilder<TranscodeType> {
        circleCrop = true
        return this
    }

    fun apply(options: RequestOptions): RequestBuilder<TranscodeType> {
        overrideWidth = options.overrideWidth
        overrideHeight = options.overrideHeight
        return this
    }

    fun transition(options: DrawableTransitionOptions): RequestBuilder<TranscodeType> {
        crossFadeMillis = options.crossFadeMillis
        return this
    }

    fun listener(requestListener: RequestListener<TranscodeType>?): RequestBuilder<TranscodeType> {
        listener = requestListener
        return this
    }

    /**
     * Shows the placeholder at once, then the loaded image. A later load into the same view wins:
     * an earlier one that finishes after it is dropped.
     */
    fun into(view: ImageView): ImageViewTarget<TranscodeType> {
        val target = ImageViewTarget<TranscodeType>(view)
        val placeholder = if (placeholderId != 0) ContextCompat.getDrawable(context, placeholderId) else null
        view.setImageDrawable(placeholder)
        val token = Any()
        // Only the newest load's result is shown, but an earlier fetch into the same view keeps
        // running to its end, unlike Glide, which cancels the earlier request.
        currentLoads[view] = token
        val source = model
        executor.execute {
            val result = try {
                Result.success(decode(source))
            } catch (e: Exception) {
                Result.failure<TranscodeType>(e)
            }
            mainThread.post {
                if (currentLoads[view] !== token) return@post
                currentLoads.remove(view)
                result.onSuccess { deliver(it, placeholder, target, source) }
                result.onFailure {
                    val error = it as? GlideException ?: GlideException("Failed to load $source", it)
                    if (listener?.onLoadFailed(error, source, target, true) != true) Log.w("Glide", "Load failed", error)
                }
            }
        }
        return target
    }

    private fun deliver(resource: TranscodeType, placeholder: Drawable?, target: ImageViewTarget<TranscodeType>, source: Any?) {
        val dataSource = if (isRemote(source)) DataSource.REMOTE else DataSource.LOCAL
        if (listener?.onResourceReady(resource, source, target, dataSource, true) == true) return
        val drawable = resource as Drawable
        if (crossFadeMillis > 0) {
            val fade = TransitionDrawable(arrayOf(placeholder ?: ColorDrawable(0), drawable))
            fade.isCrossFadeEnabled = true
            target.view.setImageDrawable(fade)
            fade.startTransition(crossFadeMillis)
        } else {
            target.view.setImageDrawable(drawable)
        }
    }

    private fun decode(source: Any?): TranscodeType {
        val uri = when (source) {
            is Uri -> source
            is String -> Uri.parse(source)
            else -> throw GlideException("No image to load")
        }
        // Every load fetches and decodes anew, unlike Glide, which keeps memory and disk caches.
        val bytes = if (isRemote(uri)) {
            client.newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
                if (!response.isSuccessful) throw GlideException("HTTP ${response.code()} for $uri")
                response.body()!!.bytes()
            }
        } else {
            val local = if (uri.scheme == null) Uri.fromFile(java.io.File(uri.toString())) else uri
            context.contentResolver.openInputStream(local)!!.use { it.readBytes() }
        }
        // A GIF gives only its first frame here, unlike Glide, which plays animated GIFs.
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw GlideException("Can't decode the image at $uri")
        // Without an override the bitmap keeps its full size, unlike Glide, which by default
        // downsamples to the size of the ImageView.
        if (overrideWidth > 0 && overrideHeight > 0) {
            val scale = minOf(overrideWidth.toFloat() / bitmap.width, overrideHeight.toFloat() / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()),
                maxOf(1, (bitmap.height * scale).toInt()), true)
        }
        if (circleCrop) bitmap = cropToCircle(bitmap)
        val drawable: Drawable = if (resourceClass == PictureDrawable::class.java) {
            val picture = Picture()
            picture.beginRecording(bitmap.width, bitmap.height).drawBitmap(bitmap, 0f, 0f, null)
            picture.endRecording()
            PictureDrawable(picture)
        } else {
            BitmapDrawable(context.resources, bitmap)
        }
        return resourceClass.cast(drawable)!!
    }

    private fun cropToCircle(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Centres the source on the square so an oblong image loses equal parts from both sides.
        val matrix = android.graphics.Matrix()
        matrix.setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return circle
    }

    private fun isRemote(source: Any?): Boolean {
        val scheme = when (source) {
            is Uri -> source.scheme
            is String -> Uri.parse(source).scheme
            else -> null
        }
        return scheme == "http" || scheme == "https"
    }

    private companion object {
        val client = OkHttpClient()
        val executor = Executors.newFixedThreadPool(2) { runnable ->
            Thread(runnable, "image-loader").apply { isDaemon = true }
        }
        val mainThread get() = Handler(Looper.getMainLooper())
        /** The newest load of each view; touched on the main thread only. */
        val currentLoads = WeakHashMap<ImageView, Any>()
    }
}
