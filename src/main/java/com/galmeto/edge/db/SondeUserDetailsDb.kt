/*
 * Room database whose only table is UserDetailsEntity, at schema version 3, with schema export
 * turned off.
 */
package com.galmeto.edge.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.galmeto.edge.model.UserDetailsEntity

@Database(
    entities = [
        UserDetailsEntity::class
    ],
    version = 3,
    exportSchema = false
)
abstract class SondeUserDetailsDb: RoomDatabase() {
    abstract fun getUserDetailsDao(): UserDetailsDao
}
