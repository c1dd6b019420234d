/*
 * Emits the cached value for a key, then the fetched one.
 */
package com.brivolio.brivolio.core.extensions

import com.nytimes.android.external.store3.base.Fetcher
import com.nytimes.android.external.store3.base.room.RoomPersister

import io.reactivex.Observable

fun <Parsed : Any, Key : Any> readFromCacheWhileFetchingRemotely(
        fetcher: Fetcher<Parsed, Key>,
        persister: RoomPersister<Parsed, Parsed, Key>,
        key: Key
): Observable<Parsed> {

    // Fetch starts after the read completes; a read error waits until the fetch ends.
    return Observable.concatArrayDelayError(
            persister.read(key),
            fetcher.fetch(key).toObservable()
    )
}
