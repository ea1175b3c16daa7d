/*
 * Room DAO for user_details_entity; Room generates the code for each suspend method:
 * insert-or-replace one row, delete one row, read every row, or clear the table.
 */
package com.galmeto.edge.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.galmeto.edge.model.UserDetailsEntity

@Dao
interface UserDetailsDao {

    /**
     * REPLACE means that inserting a row whose primary key already exists overwrites the stored
     * row instead of failing.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserDetails(userDetailsEntity: UserDetailsEntity)

    @Transaction
    @Delete(entity = UserDetailsEntity::class)
    suspend fun removeUserDetails(userDetailsEntity: UserDetailsEntity)

    @Query("SELECT * FROM user_details_entity")
    suspend fun getUserDetailsList(): List<UserDetailsEntity>

    @Query("DELETE FROM user_details_entity")
    suspend fun removeAllUserDetails()
}
