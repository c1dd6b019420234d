/*
 * Keeps the ids of seen modals as one JSON array string in SharedPreferences under a single key.
 * Gson reads and rewrites the whole set on every save and lookup.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.google.gson.Gson

class ModalDialogInfoManager(val cache: SharedPreferences) : ModalDialogInfoInterface {
    private val MODAL_SEEN = "modal_seen"
    fun saveModalSeenHashSet(hashSet: HashSet<String>) {
        val json: String? = Gson().toJson(hashSet)
        val editor = cache.edit()
        if (json != null) {
            editor.putString(MODAL_SEEN, json).apply()
        } else {
            editor.remove(MODAL_SEEN).apply()
        }
    }

    fun getModalSeenHashSet(): HashSet<String>? {
        val json = cache.getString(MODAL_SEEN, "")
        // An absent key yields an empty string, which Gson turns into null, and callers read that
        // null as no modals seen.
        return Gson().fromJson(json, HashSet::class.java) as HashSet<String>?
    }

    /**
     * This is a read-modify-write of the whole set; adding an id that is already present leaves
     * the set unchanged but still rewrites the stored JSON.
     */
    override fun saveModalSeen(modalId: String) {
        var hashSet = getModalSeenHashSet()
        if(hashSet == null) {
            hashSet = HashSet<String>()
        }
        hashSet.add(modalId)
        saveModalSeenHashSet(hashSet)
    }

    override fun getModalSeen(modalId: String): Boolean {
        var hashSet = getModalSeenHashSet()
        if(hashSet == null) {
            return false
        }
        return hashSet.contains(modalId)
    }
}
