/*
 * Declares Room operations on ble_device_profile: insert, delete by entity, delete by device
 * address, and read all rows.
 */
package com.ck.health.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.ck.health.database.entity.BleDeviceProfileEntity;

import java.util.List;

@Dao
public interface BleDeviceProfileDao {

    @Insert
    void insert(BleDeviceProfileEntity data);

    @Delete
    void delete(BleDeviceProfileEntity data);

    /**
     * Removes each row whose deviceAddress equals the argument; no match is not an error.
     */
    @Query("DELETE FROM ble_device_profile WHERE deviceAddress = :deviceAddress")
    void deleteDeviceAddress(String deviceAddress);

    @Query("SELECT * FROM ble_device_profile")
    List<BleDeviceProfileEntity> getAll();

}
