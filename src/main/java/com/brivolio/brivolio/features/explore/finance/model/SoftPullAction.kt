/*
 * Actions a soft pull reply can name, with UNKNOWN used when none match.
 */
package com.brivolio.brivolio.features.explore.finance.model

enum class SoftPullAction {
    NoAction,
    RequireSSN,
    CallAdvocates,
    UNKNOWN
}
