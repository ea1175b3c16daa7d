/*
 * Implements the local repository by passing every call straight to UserDetailsDao.
 */
package com.galmeto.edge.repo

import com.galmeto.edge.db.UserDetailsDao
import com.galmeto.edge.model.UserDetailsEntity

/**
 * Holds no state of its own; persistence rules come from the DAO.
 */
class MeteringLocalRepositoryImpl(
    private val userDetailsDao: UserDetailsDao
) : MeteringLocalRepository {

    override suspend fun insertUserDetails(userDetailsEntity: UserDetailsEntity) {
        return userDetailsDao.insertUserDetails(userDetailsEntity)
    }

    override suspend fun removeUserDetails(userDetailsEntity: UserDetailsEntity) {
        return userDetailsDao.removeUserDetails(userDetailsEntity)
    }

    override suspend fun getUserDetailsList(): MutableList<UserDetailsEntity> {
        // toMutableList returns a new list, so changes the caller makes do not alter the DAO's
        // result.
        return userDetailsDao.getUserDetailsList().toMutableList()
    }

    override suspend fun removeAllUserDetails() {
        return userDetailsDao.removeAllUserDetails()
    }
}
