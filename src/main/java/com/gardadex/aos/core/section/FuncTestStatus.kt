package com.gardadex.aos.core.section

/** Stage of a function test: aligning the phone, holding the ready pose, measuring, done. */
enum class FuncTestStatus {
    ALIGNMENT, READY, PROGRESS, DONE, UNKNOWN
}
