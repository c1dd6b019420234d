/*
 * Gives ResourceListHolder the same chainable status callbacks as ResourceHolder, except that the
 * payload is a List. Each function returns the receiver unchanged, so callers can chain several
 * handlers in one expression.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder

/**
 * A Success status requires a non-null list; an empty list is still passed to the callback.
 */
fun <T> ResourceListHolder<T>.succeeded(success: (List<T>) -> Unit): ResourceListHolder<T> {
    if (status == HttpStatusCode.Success)
        success(data!!)
    return this
}

/**
 * An Error status requires a non-null message, or !! throws.
 */
fun <T> ResourceListHolder<T>.failed(fail: (String) -> Unit): ResourceListHolder<T> {
    if (status == HttpStatusCode.Error)
        fail(message!!)
    return this
}

/**
 * Fires for Success, Error and NotFound, but not for Loading.
 */
fun <T> ResourceListHolder<T>.always(always: () -> Unit): ResourceListHolder<T> {
    if (status == HttpStatusCode.Success
        || status == HttpStatusCode.Error
        || status == HttpStatusCode.NotFound
    )
        always()
    return this
}

/**
 * A NotFound status requires a non-null message.
 */
fun <T> ResourceListHolder<T>.resourceNotFound(notFound: (String) -> Unit): ResourceListHolder<T> {
    if (status == HttpStatusCode.NotFound)
        notFound(message!!)
    return this
}

/**
 * The list may be null while loading, so the callback must handle a missing list.
 */
fun <T> ResourceListHolder<T>.resourceLoading(loading: (List<T>?) -> Unit): ResourceListHolder<T> {
    if (status == HttpStatusCode.Loading)
        loading(data)
    return this
}

fun <T> ResourceListHolder<T>.isSuccess() = status == HttpStatusCode.Success
