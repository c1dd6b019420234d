package com.brivolio.brivolio.core.dataHolder

/**
 * Type alias can be used to use short forms of long class/type names for readability
 */

/** location cow location response */
typealias CowLocation = com.brivolio.brivolio.vdp.core.dataholder.vdp.models.OnboardingLocation

/** location cow location request */
typealias CowLocationRequest = com.brivolio.brivolio.features.cow.location.models.OnboardingLocationRequest

/** any base fragment */
typealias BrivolioBaseFragment = com.brivolio.brivolio.core.base.BrivolioBaseFragment<*, *, *>

/** any base view model */
typealias BrivolioBaseViewModel = com.brivolio.brivolio.core.base.BrivolioBaseViewModel<*>

/** alias for Location lookup dialog */
typealias LookupDialog = com.brivolio.brivolio.features.explore.location.views.dialogs.LookupDaialog

/** alias for Location lookup dialog */
typealias StaneLookupDialog = com.brivolio.brivolio.features.explore.location.views.dialogs.LookupDialog

/** location serviceability */
typealias LocationServiceability = com.brivolio.brivolio.features.explore.location.models.LocationServiceability

/**
 * A typealias adds no new type, so LocationZip and the full class name are interchangeable at
 * compile time and either can be passed where the other is expected.
 */
typealias LocationZip = com.brivolio.brivolio.features.explore.location.models.LocationZip
