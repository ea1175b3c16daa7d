/*
 * Robolectric shadow standing in for AppIron's native library, which is not in the tree. It plays
 * the integrity check against the integrity server, and that server always refuses: an app key
 * gets the refusal 9001, a missing key or package 9002.
 */
package com.ck.health.stubs;

import android.content.Context;

import com.ixvivia.appiron.android.AppIron;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppIron.class)
public class ShadowAppIron {
    @Implementation
    protected String authAppWithService(Context context, String appName, String packageName, String appVersion,
                                        int firstDelay, int delay, AppIron instance) {
        if (appName == null || appName.isEmpty() || packageName == null || packageName.isEmpty()) {
            return "9002";
        }
        return "9001";
    }
}
