/*
 * Identifies a user only by UUID; as a data class, two instances are equal exactly when their
 * UUIDs are equal.
 */
package com.gardadex.aos.base.data

import java.util.UUID

data class UserInfo(
    val uid: UUID,
)
