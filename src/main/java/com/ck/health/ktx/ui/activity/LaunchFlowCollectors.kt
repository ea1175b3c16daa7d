/*
 * Launches each of the activity's four flow collectors in its own coroutine in the receiver scope,
 * so they run concurrently.
 */
package com.ck.health.ktx.ui.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchFlowCollectors(activity: PrisavioMainActivity) {
    launch { activity.collectFlowOne() }
    launch { activity.collectFlowTwo() }
    launch { activity.collectFlowThree() }
    launch { activity.collectFlowFour() }
}
