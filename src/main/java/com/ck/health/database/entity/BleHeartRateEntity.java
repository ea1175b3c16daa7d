package com.ck.health.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One heart-rate reading of a BLE device, keyed by the time it was measured.
 */
@Entity(tableName = "ble_heart_rate")
public class BleHeartRateEntity {
    @PrimaryKey
    @NonNull
    public String measurementTime;

    public String deviceAddress;
    public String deviceName;
    public String heartRate;
}
