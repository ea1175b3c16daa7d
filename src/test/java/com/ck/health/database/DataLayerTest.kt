/*
 * Robolectric tests of the app's local database. StepCountRepository writes on a shared executor,
 * so its test polls with a deadline until a read sees each write. The location and device DAOs are
 * called directly and checked at once. Duplicates are handled differently: a second step row for a
 * date and a second location at the same time are dropped, but a second device address throws
 * SQLiteConstraintException.
 */
package com.ck.health.database

import android.database.sqlite.SQLiteConstraintException
import com.ck.health.database.entity.BleDeviceProfileEntity
import com.ck.health.database.entity.LocationWorkEntity
import com.ck.health.database.entity.StepCountEntity
import com.ck.health.database.repository.StepCountRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /** The repository writes on the shared executor: wait until the read sees the write. */
    private fun awaitH10(repo: StepCountRepository, date: String, steps: Int) {
        val end = System.currentTimeMillis() + 5000
        // A missing row reads as null, which the safe call turns into a mismatch, so the loop
        // keeps waiting.
        while (repo.getStepData(date)?.H10 != steps) {
            if (System.currentTimeMillis() > end) fail("H10 of $date never became $steps")
            Thread.sleep(10)
        }
    }

    /**
     * Only date and H10 are set; every other field keeps the entity's default.
     */
    private fun day(date: String, h10: Int) = StepCountEntity().apply { this.date = date; H10 = h10 }

    @Test fun hourlyStepsAreSavedUpdatedAndReadPerDate() {
        val repo = StepCountRepository(ctx)
        repo.insert(day("20261217", 120))
        awaitH10(repo, "20261217", 120)
        // H11 is written in the same update as H10, so once H10 reads 340 the H11 check needs no
        // wait of its own.
        repo.update(day("20261217", 340).apply { H11 = 7 })
        awaitH10(repo, "20261217", 340)
        assertEquals(7, repo.getStepData("20261217")!!.H11)
        // a second insert of the same date is ignored: counts change through update only
        repo.insert(day("20261217", 1))
        repo.insert(day("20261218", 5))
        awaitH10(repo, "20261218", 5)
        assertEquals(340, repo.getStepData("20261217")!!.H10)
        assertNull(repo.getStepData("20000101"))
        // Only the date of the passed entity matches the stored row; its H10 of 0 differs from the
        // stored 5.
        repo.delete(day("20261218", 0))
        val end = System.currentTimeMillis() + 5000
        // Polls without failing; the assertNull below reports a row that outlived the deadline.
        while (repo.getStepData("20261218") != null && System.currentTimeMillis() < end) Thread.sleep(10)
        assertNull(repo.getStepData("20261218"))
    }

    @Test fun aLocationAtAStoredTimeIsSkipped() {
        val dao = HealthMonitorDataBase.getInstance(ctx).getLocationWorkDao()
        dao.insert(LocationWorkEntity().apply { measurementTime = "20261218101500"; latitude = 37.5; longitude = 127.0 })
        dao.insert(LocationWorkEntity().apply { measurementTime = "20261218101500"; latitude = 1.0; longitude = 2.0 })
        // Of the two rows with the same time, only the first, with latitude 37.5, is kept.
        assertEquals(listOf(37.5), dao.getAll().map { it.latitude })
    }

    @Test fun bleDeviceProfileIsSavedListedAndDeleted() {
        val dao = HealthMonitorDataBase.getInstance(ctx).getBleDeviceProfileDao()
        dao.insert(BleDeviceProfileEntity().apply { deviceAddress = "AA:BB"; deviceName = "Band" })
        dao.insert(BleDeviceProfileEntity().apply { deviceAddress = "CC:DD"; deviceName = "Strap" })
        // Sorted by address, so the check does not depend on the order getAll returns.
        assertEquals(listOf("AA:BB" to "Band", "CC:DD" to "Strap"), dao.getAll().map { it.deviceAddress to it.deviceName }.sortedBy { it.first })
        try {
            dao.insert(BleDeviceProfileEntity().apply { deviceAddress = "AA:BB"; deviceName = "Again" })
            fail("a registered address is inserted twice")
        } catch (expected: SQLiteConstraintException) {
        }
        dao.deleteDeviceAddress("AA:BB")
        dao.delete(BleDeviceProfileEntity().apply { deviceAddress = "CC:DD" })
        assertEquals(emptyList<BleDeviceProfileEntity>(), dao.getAll())
    }
}
