/*
 * Gson wraps a batch of UserDetails as the "usage_details" JSON array.
 */
package com.galmeto.edge.model

import com.google.gson.annotations.SerializedName

data class UserDetailsList(
	@SerializedName("usage_details")
	val detailsList: List<UserDetails>
)
