/*
 * Suspending storage contract for UserDetailsEntity records: insert, remove one, list all, clear.
 */
package com.galmeto.edge.repo

import com.galmeto.edge.model.UserDetailsEntity

interface MeteringLocalRepository {

    suspend fun insertUserDetails(userDetailsEntity: UserDetailsEntity)

    suspend fun removeUserDetails(userDetailsEntity: UserDetailsEntity)

    suspend fun getUserDetailsList(): MutableList<UserDetailsEntity>

    suspend fun removeAllUserDetails()
}
