// Stand-in for Firebase Dynamic Links (a Firebase service that can't be had here): the link is
// read from the intent the app was opened with, with no server: a dynamic link's "link" query
// parameter when it has one, else the intent's data itself.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {
    /** Completes at once, with null when the intent carries no link. */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data ?: return Tasks.forResult(null)
        val deepLink = if (data.isHierarchical) data.getQueryParameter("link")?.let { Uri.parse(it) } else null
        return Tasks.forResult(PendingDynamicLinkData(deepLink ?: data))
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}

class PendingDynamicLinkData(val link: Uri?)
