package com.galmeto.edge.recorder.utils

/**
 * Extends Throwable directly; it holds no message, only its type.
 */
class MicrophoneIsInUseException : Throwable()
