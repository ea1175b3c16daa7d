/*
 * Room entity for table step_count_time: one row per date string, with 24 int columns, H00 through
 * H23, each stored under the name in its annotation.
 */
package com.ck.health.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "step_count_time")
public class StepCountEntity {
    /**
     * The date text is the primary key, so two entities with equal date strings address the same
     * row, and Room requires it non-null.
     */
    @PrimaryKey
    @NonNull
    public String date;

    /**
     * These are primitive ints, so a new entity reads 0 in every column until a value is assigned.
     */
    @ColumnInfo(name = "H00") public int H00;
    @ColumnInfo(name = "H01") public int H01;
    @ColumnInfo(name = "H02") public int H02;
    @ColumnInfo(name = "H03") public int H03;
    @ColumnInfo(name = "H04") public int H04;
    @ColumnInfo(name = "H05") public int H05;
    @ColumnInfo(name = "H06") public int H06;
    @ColumnInfo(name = "H07") public int H07;
    @ColumnInfo(name = "H08") public int H08;
    @ColumnInfo(name = "H09") public int H09;
    @ColumnInfo(name = "H10") public int H10;
    @ColumnInfo(name = "H11") public int H11;

    /**
     * Any SQL against this table must use the ColumnInfo names, not the field names.
     */
    @ColumnInfo(name = "H12") public int H12;
    @ColumnInfo(name = "H13") public int H13;
    @ColumnInfo(name = "H14") public int H14;
    @ColumnInfo(name = "H15") public int H15;
    @ColumnInfo(name = "H16") public int H16;
    @ColumnInfo(name = "H17") public int H17;
    @ColumnInfo(name = "H18") public int H18;
    @ColumnInfo(name = "H19") public int H19;
    @ColumnInfo(name = "H20") public int H20;
    @ColumnInfo(name = "H21") public int H21;
    @ColumnInfo(name = "H22") public int H22;
    @ColumnInfo(name = "H23") public int H23;

}
