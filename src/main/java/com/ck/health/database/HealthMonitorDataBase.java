/*
 * Keeps one Room database per process in the file health_monitor_database, built on the
 * application context with double-checked locking on the class. The three DAO getters are
 * abstract, and the generated subclass supplies them.
 */
package com.ck.health.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ck.health.database.dao.BleDeviceProfileDao;
import com.ck.health.database.dao.BleHeartRateDao;
import com.ck.health.database.dao.LocationWorkDao;
import com.ck.health.database.entity.BleDeviceProfileEntity;
import com.ck.health.database.entity.BleHeartRateEntity;
import com.ck.health.database.entity.LocationWorkEntity;

/**
 * Registered BLE heart-rate devices, their readings and workout locations
 * (HealthMonitorDataBase_Impl is its built copy). The services call the DAOs from their own threads.
 */
@Database(entities = {BleDeviceProfileEntity.class, BleHeartRateEntity.class, LocationWorkEntity.class}, version = 1, exportSchema = false)
public abstract class HealthMonitorDataBase extends RoomDatabase {
    public abstract BleDeviceProfileDao getBleDeviceProfileDao();

    public abstract BleHeartRateDao getBleHeartRateDao();

    public abstract LocationWorkDao getLocationWorkDao();

    private static volatile HealthMonitorDataBase INSTANCE;

    public static HealthMonitorDataBase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (HealthMonitorDataBase.class) {
                if (INSTANCE == null) {
                    // allowMainThreadQueries stops Room from throwing when the DAOs run on the UI
                    // thread. With version 1 and no migrations given, a changed schema cannot be
                    // opened until a migration is supplied.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), HealthMonitorDataBase.class, "health_monitor_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
