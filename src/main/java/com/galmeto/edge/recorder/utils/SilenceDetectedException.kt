package com.galmeto.edge.recorder.utils

/**
 * Extends Throwable, so handlers catching only Exception will not see it.
 */
class SilenceDetectedException : Throwable()
