/*
 * Defines the Room schema migrations for the user_details_entity table, taking a stored database
 * from version 1 to 2 and from 2 to 3. The 1→2 step rebuilds the table through a temporary copy,
 * adding three nullable columns, m3StartsAt, m3EndsAt and deviceTimeZone, which are filled with
 * null. The 2→3 step adds one nullable column in place. MeteringModule registers both, so Room can
 * chain them and open a version 1 file at version 3.
 */
package com.galmeto.edge.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object SondeDbMigration {

    /**
     * Equals the version declared on SondeUserDetailsDb.
     */
    const val NEW_VERSION = 3

    val migration1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The temp table holds the full version 2 shape; the three added columns are nullable
            // so that copied rows can store null in them.
            database.execSQL("CREATE TABLE IF NOT EXISTS user_details_entity_temp(" +
                "sondeId TEXT NOT NULL, " +
                "partnerId TEXT NOT NULL," +
                "sessionSequence INTEGER NOT NULL," +
                "deviceOs TEXT NOT NULL," +
                "deviceModel TEXT NOT NULL," +
                "sdkVersion TEXT NOT NULL," +
                "measureName TEXT NOT NULL," +
                "recordingStartsAt TEXT," +
                "recordingEndsAt TEXT," +
                "scoreCalculationStartsAt TEXT NOT NULL," +
                "scoreCalculationEndsAt TEXT NOT NULL," +
                "gender TEXT NOT NULL," +
                "yob TEXT NOT NULL," +
                "scoreData TEXT NOT NULL," +
                "m3StartsAt TEXT," +
                "m3EndsAt TEXT," +
                "deviceTimeZone TEXT," +
                "primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT DEFAULT 0" +
            ")")
            // Both column lists are matched by position, so the literal nulls must stay in the
            // slots of m3StartsAt, m3EndsAt and deviceTimeZone; primaryKey is copied so existing
            // row ids survive.
            database.execSQL("INSERT INTO user_details_entity_temp (" +
                "sondeId, partnerId, sessionSequence ,deviceOs," +
                "deviceModel,sdkVersion,measureName," +
                "recordingStartsAt,recordingEndsAt,scoreCalculationStartsAt," +
                "scoreCalculationEndsAt,gender,yob,scoreData," +
                "m3StartsAt,m3EndsAt,deviceTimeZone,primaryKey" +
            ") SELECT sondeId, partnerId, sessionSequence ,deviceOs," +
            "deviceModel,sdkVersion,measureName," +
            "recordingStartsAt,recordingEndsAt,scoreCalculationStartsAt," +
            "scoreCalculationEndsAt,gender,yob,scoreData , null ," +
            "null,null ,primaryKey" +
            " FROM user_details_entity")
            // Dropping and then renaming gives the rebuilt table the name the entity maps to.
            database.execSQL("DROP TABLE user_details_entity")
            database.execSQL("ALTER TABLE user_details_entity_temp RENAME TO user_details_entity")
        }
    }

    val migration2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // A plain ADD COLUMN is enough because the new column is nullable with no default, so
            // existing rows read null.
            database.execSQL("ALTER TABLE user_details_entity ADD COLUMN audioSufficiency TEXT")
        }
    }
}
