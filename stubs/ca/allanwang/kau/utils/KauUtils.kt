// Stand-in for three helpers of the KAU library (not served here): run a coroutine on the main
// thread, run an action on the main thread after a delay, or now when already on it.
package ca.allanwang.kau.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main, block = block)

fun Any.postDelayed(delay: Long, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(action, delay)
}

fun Context.runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}
