package com.ck.health.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One location of a workout, keyed by the time it was measured.
 */
@Entity(tableName = "location_info")
public class LocationWorkEntity {
    @PrimaryKey
    @NonNull
    public String measurementTime;

    public double latitude;
    public double longitude;
}
