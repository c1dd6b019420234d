package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.dataHolder.ResourceHolder

/**
 * A Success status must carry non-null data, or this throws. Every handler returns this so they
 * chain.
 */
fun <T> ResourceHolder<T>.succeeded(success: (T) -> Unit): ResourceHolder<T> {
    if (status == HttpStatusCode.Success)
        success(data!!)
    return this
}

/**
 * An Error status must carry a non-null message.
 */
fun <T> ResourceHolder<T>.failed(fail: (String) -> Unit): ResourceHolder<T> {
    if (status == HttpStatusCode.Error)
        fail(message!!)
    return this
}

/**
 * Needs both message and data non-null on Error.
 */
fun <T> ResourceHolder<T>.failedWithData(fail: (String?, T?) -> Unit): ResourceHolder<T> {
    if (status == HttpStatusCode.Error)
        fail(message!!, data!!)
    return this
}

/**
 * Runs for Success, Error and NotFound but never during Loading.
 */
fun <T> ResourceHolder<T>.always(always: () -> Unit): ResourceHolder<T> {
    if (status == HttpStatusCode.Success
        || status == HttpStatusCode.Error
        || status == HttpStatusCode.NotFound
    )
        always()
    return this
}

fun <T> ResourceHolder<T>.resourceNotFound(notFound: (String) -> Unit): ResourceHolder<T> {
    if (status == HttpStatusCode.NotFound)
        notFound(message!!)
    return this
}

/**
 * Data may still be null while loading.
 */
fun <T> ResourceHolder<T>.resourceLoading(loading: (T?) -> Unit): ResourceHolder<T> {
    if (status == HttpStatusCode.Loading)
        loading(data)
    return this
}

fun <T> ResourceHolder<T>.isSuccess() = status == HttpStatusCode.Success
