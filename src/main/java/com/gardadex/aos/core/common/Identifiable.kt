/*
 * Declares a UUID identity that implementing types expose as id.
 */
package com.gardadex.aos.core.common

import java.util.UUID

interface Identifiable {
    val id: UUID
}
