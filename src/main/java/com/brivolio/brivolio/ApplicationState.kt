/*
 * Two mutable flags; callers check and set them around each one-time dialog.
 */
package com.brivolio.brivolio

/**
 * What the app remembers for the life of its process: which one-time dialogs were already shown.
 */
interface ApplicationState {
    var hasShownPurchaseDialog: Boolean
    var hasShownManheimDialog: Boolean
}
