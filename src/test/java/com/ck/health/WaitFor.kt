package com.ck.health

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Lets the main looper (and its clock) run until the condition holds, for answers from the servers on this machine. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out: $what" }
        Thread.sleep(20)
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
    }
}
