/*
 * Holds a required request id and message pair, both non-null strings.
 */
package com.galmeto.edge.model

data class UserDetailsResponse(
	val requestId: String,
	val message: String
)
