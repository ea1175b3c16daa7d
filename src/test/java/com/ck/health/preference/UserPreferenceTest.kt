/*
 * Tests UserPreference against the Robolectric application's stored preferences. Plain keys read
 * as "" when missing, the permission pass reads null until it is saved, and resetToday starts a
 * day in which only the first setFlag1Step value is kept.
 */
package com.ck.health.preference

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPreferenceTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test fun preferenceIsSavedReadAndDeleted() {
        assertEquals("", UserPreference.getUserPreference(ctx, "footer"))
        UserPreference.saveUserPreference(ctx, "footer", "{\"a\":1}")
        assertEquals("{\"a\":1}", UserPreference.getUserPreference(ctx, "footer"))
        UserPreference.deleteUserPreference(ctx, "footer")
        assertEquals("", UserPreference.getUserPreference(ctx, "footer"))
        assertNull(UserPreference.getPermissionPass(ctx))
        UserPreference.savePermissionPass(ctx, "Y")
        assertEquals("Y", UserPreference.getPermissionPass(ctx))
    }

    @Test fun newDayResetsCountersAndFirstStepIsKept() {
        UserPreference.resetToday(ctx, "20261217")
        UserPreference.setFlag1Step(ctx, 1200)
        UserPreference.setFlag1Step(ctx, 1350)
        // The second value, 1350, is dropped; a -1 here would mean the key was never written.
        assertEquals(1200, UserPreference.getPref(ctx).getInt(UserPreference.USER_FLAG1_STEP, -1))
        assertEquals("20261217", UserPreference.getStepDate(ctx))
        assertEquals(0, UserPreference.getTodayStep(ctx))
        UserPreference.resetToday(ctx, "20261218")
        UserPreference.setFlag1Step(ctx, 90)
        // resetToday with a new date clears the stored first step, so 90 is kept.
        assertEquals(90, UserPreference.getPref(ctx).getInt(UserPreference.USER_FLAG1_STEP, -1))
    }
}
