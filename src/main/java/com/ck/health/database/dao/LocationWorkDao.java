package com.ck.health.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ck.health.database.entity.LocationWorkEntity;

import java.util.List;

/**
 * DAO for location_work. On a key conflict insert keeps the existing row and raises no error.
 * getAll returns rows newest-first.
 */
@Dao
public interface LocationWorkDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE) // 当出现冲突时放弃插入
    void insert(LocationWorkEntity data);

    @Delete
    void delete(LocationWorkEntity data);

    @Query("DELETE FROM location_work")
    void clear();

    /**
     * Ordering by descending id puts the highest id first.
     */
    @Query("SELECT * FROM location_work ORDER BY id DESC")
    List<LocationWorkEntity> getAll();

}
