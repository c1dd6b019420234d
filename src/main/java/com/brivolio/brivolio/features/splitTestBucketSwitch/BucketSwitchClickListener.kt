/*
 * Callback through which adapter rows report a tapped split test's position.
 */
package com.brivolio.brivolio.features.splitTestBucketSwitch

import com.brivolio.brivolio.features.config.FeatureFlag

interface BucketSwitchClickListener {

    fun onClick(splitTest: FeatureFlag, position: Int)

}
