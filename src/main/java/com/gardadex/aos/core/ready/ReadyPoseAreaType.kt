package com.gardadex.aos.core.ready

import java.util.UUID

/** The foot boxes of the ready poses; each uuid is the same on every run, so screens can tell them apart. */
enum class ReadyPoseAreaType {
    FRONT_LEFT, FRONT_RIGHT, LEFT, RIGHT;

    val uuid: UUID = UUID.nameUUIDFromBytes("ReadyPoseAreaType.$name".toByteArray())
}
