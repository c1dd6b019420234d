/*
 * Helpers for plain JUnit tests. fake() answers chosen methods of an interface through a dynamic
 * proxy, LiveDataOnCallingThread runs LiveData's main-thread work inline, and eventually() polls a
 * condition without touching any looper.
 */
package com.brivolio.brivolio

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import java.lang.reflect.Proxy
import org.junit.rules.ExternalResource

/** A fake of interface [T]: the named methods give their answer, any other call fails the test. */
inline fun <reified T : Any> fake(vararg answers: Pair<String, (Array<out Any?>) -> Any?>): T {
    val named = answers.toMap()
    // equals, hashCode and toString are answered here so a fake can sit in collections or be
    // printed. Other methods match by name only, so overloads share one answer, and a call without
    // arguments gets an empty array instead of null.
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "fake ${T::class.java.simpleName}"
            else -> (named[method.name] ?: throw AssertionError("unexpected call ${method.name}"))(args ?: emptyArray())
        }
    } as T
}

/** Plain JUnit has no main looper: during the test, LiveData sets and posts its values on the calling thread. */
class LiveDataOnCallingThread : ExternalResource() {
    override fun before() = ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
        override fun postToMainThread(runnable: Runnable) = runnable.run()
        override fun isMainThread() = true
    })

    override fun after() = ArchTaskExecutor.getInstance().setDelegate(null)
}

/** Waits up to five seconds for [done] (for work that Rx schedules on its own threads). */
fun eventually(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    // Polls every 20 ms, about 250 rounds; on timeout, check throws IllegalStateException.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}
