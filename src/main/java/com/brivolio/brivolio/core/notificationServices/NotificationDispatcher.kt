/*
 * Turns an incoming push payload, delivered as a Bundle, into a notification handler and runs it.
 * dispatchNotification reads the category, message, message id and optional title, converts the
 * category with NotificationCategory.getCategory and calls createNotificationHandler. That method
 * picks the channel and deep link for the category, wraps them with the payload in a
 * NotificationModel and returns a UniversalNotificationHandler, whose onHandleNotification is then
 * called. Category strings that getCategory does not recognize are recorded as exceptions in
 * Crashlytics instead.
 */
package com.brivolio.brivolio.core.notificationServices

import android.content.Context
import android.os.Bundle

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.toDeepLink
import com.brivolio.brivolio.core.notificationServices.notification.INotificationHandler
import com.brivolio.brivolio.core.notificationServices.notification.NotificationModel
import com.brivolio.brivolio.core.notificationServices.notification.UniversalNotificationHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics

class NotificationDispatcher {

    companion object {
        /**
         * The Bundle keys come from string resources rather than literals, so the payload field
         * names live in resources and fromContext must be able to resolve them.
         */
        fun dispatchNotification(fromContext: Context, bundle: Bundle) {
            // A missing category, message or message id ends the call silently, with no handler
            // and no Crashlytics report. Only the title may be absent, and it is passed on as
            // null.
            val category = bundle.getString(fromContext.getString(R.string.notification_field_category)) ?: return
            val message = bundle.getString(fromContext.getString(R.string.notification_field_message)) ?: return
            val messageId = bundle.getString(fromContext.getString(R.string.notification_field_messageId)) ?: return
            val title = bundle.getString(fromContext.getString(R.string.notification_field_title))

            // For example, category "Loan" resolves to Loan and its handler runs. Category "loan"
            // resolves to null and falls through to the run block below.
            NotificationCategory.getCategory(category)?.let {
                createNotificationHandler(fromContext, it, message, messageId, title)?.onHandleNotification()
            } ?: run {
                FirebaseCrashlytics.getInstance().recordException(Exception("Push Notification category not recognized: $category"))
            }
        }

        /**
         * The categories differ only in the channel and the deep link resource. Category, message,
         * message id and title pass through unchanged into the NotificationModel.
         */
        private fun createNotificationHandler(
            context: Context,
            category: NotificationCategory,
            message: String,
            messageId: String,
            title: String?
        ): INotificationHandler? {

            // The when has no else branch, so a new NotificationCategory constant must get a
            // branch here before this compiles.
            return when (category) {
                // EndJourney reuses StartJourney.channel, which is the same "Delivery" channel
                // EndJourney would produce. Both categories open the start journey deep link.
                NotificationCategory.StartJourney,
                NotificationCategory.EndJourney ->
                    UniversalNotificationHandler(
                        context, NotificationModel(
                            category,
                            message,
                            messageId,
                            NotificationCategory.StartJourney.channel,
                            title,
                            context.getString(R.string.url_start_journey).toDeepLink(context)
                        )
                    )
                // Each branch reads channel from the named constant rather than from category.
                // Since category equals that constant inside the branch, the result is the same.
                NotificationCategory.Recall -> {
                    UniversalNotificationHandler(
                        context, NotificationModel(
                            category,
                            message,
                            messageId,
                            NotificationCategory.Recall.channel,
                            title,
                            context.getString(R.string.url_recall).toDeepLink(context)
                        )
                    )
                }
                NotificationCategory.OrderPlaced -> {
                    UniversalNotificationHandler(
                        context, NotificationModel(
                            category,
                            message,
                            messageId,
                            NotificationCategory.OrderPlaced.channel,
                            title,
                            context.getString(R.string.url_host_order_placed).toDeepLink(context)
                        )
                    )
                }
                NotificationCategory.Loan -> {
                    UniversalNotificationHandler(
                        context, NotificationModel(
                            category,
                            message,
                            messageId,
                            NotificationCategory.Loan.channel,
                            title,
                            context.getString(R.string.url_loan).toDeepLink(context)
                        )
                    )
                }
                NotificationCategory.Warranty -> {
                    UniversalNotificationHandler(
                        context, NotificationModel(
                            category,
                            message,
                            messageId,
                            NotificationCategory.Warranty.channel,
                            title,
                            context.getString(R.string.url_warranty).toDeepLink(context)
                        )
                    )
                }
                // The deep link is built by calling toDeepLink with the context on the resolved
                // resource string, the same step every branch uses.
                NotificationCategory.CustomerCommunication -> {
                    UniversalNotificationHandler(
                        context, NotificationModel(
                            category,
                            message,
                            messageId,
                            NotificationCategory.CustomerCommunication.channel,
                            title,
                            context.getString(R.string.url_customer_communication).toDeepLink(context)
                        )
                    )
                }
            }
        }
    }
}
