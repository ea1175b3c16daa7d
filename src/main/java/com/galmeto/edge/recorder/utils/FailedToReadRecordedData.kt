/*
 * A Throwable with no message or cause; only its type carries meaning.
 */
package com.galmeto.edge.recorder.utils

class FailedToReadRecordedData : Throwable()
