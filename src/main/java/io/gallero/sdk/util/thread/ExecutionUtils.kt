package io.gallero.sdk.util.thread

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ExecutionUtils {
    private val MAIN_LOOPER_HANDLER = Handler(Looper.getMainLooper())

    /**
     * throws IllegalStateException if the method is called off the Main Thread.
     */
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun ensureMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Method must be called from the main thread" }
    }

    /**
     * Runs the runnable in the UI thread or in the current thread if already in the UI thread.
     */
    @JvmStatic
    fun runOnUIThread(runnable: Runnable) {
        // On the main thread this runs before returning; from other threads it is queued and this
        // returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            MAIN_LOOPER_HANDLER.post(runnable)
        }
    }

    @JvmStatic
    fun showToast(context: Context?, messageRes: Int) {
        // The toast is built and shown on the main thread, whatever thread calls this.
        runOnUIThread(object : Runnable {

            override fun run() {
                val toast = Toast.makeText(
                        context,
                        messageRes,
                        Toast.LENGTH_LONG
                )
                toast.show()
            }
        })
    }
}
