/*
 * Contract for sending an email with an optional subject.
 */
package com.brivolio.brivolio.core.utilities

import android.content.Context

interface EmailHandlerInterface{
    fun sendEmail(mContext: Context, emailTo: String, subject: String?, content: String)
}
