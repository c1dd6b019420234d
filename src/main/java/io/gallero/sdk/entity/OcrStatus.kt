package io.gallero.sdk.entity

/** Enum describing current state of OCR processing for page. */
enum class OcrStatus(
    /** Value under which the status is stored in the database */
    val databaseId: Int
) {
    NOT_SCHEDULED(0),
    DONE(1),
    RUNNING(2),
    PENDING(3),
    PENDING_FORCED(4),
    PENDING_ON_CHARGER(5);

    companion object {

        @JvmStatic
        fun getByDatabaseId(id: Int): OcrStatus {
            // Ids not listed here fall back to NOT_SCHEDULED instead of throwing.
            return values().firstOrNull { it.databaseId == id } ?: NOT_SCHEDULED
        }
    }
}
