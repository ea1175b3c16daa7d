/*
 * Two client states, ACTIVE and INACTIVE, each given a matching string.
 */
package com.galmeto.edge.model

enum class ClientStatus(value: String) {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE")
}
