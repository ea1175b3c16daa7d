/*
 * Declares Room operations on ble_heart_rate: insert, delete by entity, delete every row for one
 * device address, clear the whole table, and read all rows.
 */
package com.ck.health.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.ck.health.database.entity.BleHeartRateEntity;

import java.util.List;

@Dao
public interface BleHeartRateDao {

    @Insert
    void insert(BleHeartRateEntity data);

    @Delete
    void delete(BleHeartRateEntity data);

    @Query("DELETE FROM ble_heart_rate WHERE deviceAddress = :deviceAddress")
    void deleteDeviceAddress(String deviceAddress);

    @Query("DELETE FROM ble_heart_rate")
    void clear();

    @Query("SELECT * FROM ble_heart_rate")
    List<BleHeartRateEntity> getAll();

}
