package com.ck.health.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A registered BLE heart-rate device, one row per device address.
 */
@Entity(tableName = "ble_device_profile")
public class BleDeviceProfileEntity {
    @PrimaryKey
    @NonNull
    public String deviceAddress;

    public String deviceName;

    public String getDeviceAddress() {
        return deviceAddress;
    }
}
