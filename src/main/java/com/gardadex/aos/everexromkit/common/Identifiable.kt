package com.gardadex.aos.everexromkit.common

import java.util.UUID

/**
 * @property id Unique id of each item
 */
interface Identifiable {
    /**
     * Nothing here enforces uniqueness; each implementer must supply distinct ids.
     */
    val id: UUID
}
