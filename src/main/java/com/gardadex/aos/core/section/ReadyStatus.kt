/*
 * Names three ready-check outcomes: fail, success and finish.
 */
package com.gardadex.aos.core.section

enum class ReadyStatus {
    FAIL,
    SUCCESS,
    FINISH
}
