/*
 * Defines the keys for the workflow scanner's settings, in the same constant-to-key shape as the
 * document scanner list. Many keys are the same strings in both enums, for example flashEnabled,
 * polygonColor and TextHintOk. successBeepEnabled, cleanupOnCancel, the finder, title, message and
 * hint keys, and TextHintOffCenter appear only here.
 */
package io.gallero.sdk.ui.view.camera.configuration

/**
 * Unlike the document scanner list, this one has no autoSnappingEnabled, imageFilterType,
 * multi-page, maxNumberOfPages, bottomBarButtonsColor or most button-title and button-hidden keys.
 * Of the hidden keys, only FlashButtonHidden remains.
 */
enum class WorkflowScannerConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    AUTO_SNAPPING_SENSITIVITY("autoSnappingSensitivity"),
    DELAY_AFTER_FOCUS_COMPLETE_MS("delayAfterFocusCompleteMs"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    IGNORE_BAD_ASPECT_RATIO("ignoreBadAspectRatio"),
    ACCEPTED_ANGLE_SCORE("acceptedAngleScore"),
    ACCEPTED_SIZE_SCORE("acceptedSizeScore"),
    IMAGE_SCALE("imageScale"),
    DOCUMENT_IMAGE_SIZE_LIMIT("documentImageSizeLimit"),
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),
    CLEANUP_ON_CANCEL("cleanupOnCancel"),
    POLYGON_COLOR("polygonColor"),
    POLYGON_COLOR_OK("polygonColorOK"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    POLYGON_CORNER_RADIUS("polygonCornerRadius"),
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),
    POLYGON_BACKGROUND_COLOR_OK("polygonBackgroundColorOK"),
    POLYGON_DRAW_SHADOWS("polygonDrawShadows"),
    SHUTTER_BUTTON_AUTO_OUTER_COLOR("shutterButtonAutoOuterColor"),
    SHUTTER_BUTTON_AUTO_INNER_COLOR("shutterButtonAutoInnerColor"),
    SHUTTER_BUTTON_MANUAL_OUTER_COLOR("shutterButtonManualOuterColor"),
    SHUTTER_BUTTON_MANUAL_INNER_COLOR("shutterButtonManualInnerColor"),
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),

    /**
     * These four keys, and hintBackgroundColor and hintCornerRadius below, are not in the document
     * scanner list.
     */
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_BACKGROUND_COLOR("finderBackgroundColor"),
    TITLE_TEXT_COLOR("titleTextColor"),
    MESSAGE_TEXT_COLOR("messageTextColor"),

    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    HINT_BACKGROUND_COLOR("hintBackgroundColor"),
    HINT_CORNER_RADIUS("hintCornerRadius"),
    FLASH_BUTTON_HIDDEN("FlashButtonHidden"),
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    TEXT_HINT_OK("TextHintOk"),
    TEXT_HINT_TOO_SMALL("TextHintTooSmall"),
    TEXT_HINT_BAD_ANGLES("textHintBadAngles"),
    TEXT_HINT_BAD_ASPECT_RATIO("TextHintBadAspectRatio"),
    /**
     * TextHintOffCenter is the one text hint with no counterpart in the document scanner list.
     */
    TEXT_HINT_OFF_CENTER("TextHintOffCenter"),
    TEXT_HINT_NOTHING_DETECTED("TextHintNothingDetected"),
    TEXT_HINT_TOO_NOISY("TextHintTooNoisy"),
    TEXT_HINT_TOO_DARK("TextHintTooDark"),
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),
    /**
     * The semicolon after the last constant is optional while the body declares nothing else. Any
     * members added after the constants need it.
     */
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle");

}
