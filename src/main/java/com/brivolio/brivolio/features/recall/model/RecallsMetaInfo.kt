package com.brivolio.brivolio.features.recall.model

/**
 * The recall counts of one car that the dashboard's recall card shows (see RecallsManager).
 */
data class RecallsMetaInfo(
    val hasOpenRecallsNotDismissed: Boolean,
    val numberOfOpenRecalls: Int,
    val numberOfSevereRecallsNotDismissed: Int,
    val numberOfNonSevereRecallsNotDismissed: Int
)
