/*
 * Process-wide registry of open activities in the order they were added, so code can reach the
 * newest ones by position or finish them all.
 */
package com.ck.health.manager;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityManager {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static ActivityManager mInstance;
    private ArrayList<Activity> mActivityList = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        if(mInstance == null) {
            mInstance = new ActivityManager();
        }
        return mInstance;
    }

    private ActivityManager() {

    }

    public void add(Activity activity) {
        mActivityList.add(activity);

    }

    public void remove(Activity activity) {
        // Only the first matching entry is removed, so an activity added twice stays listed once.
        if(mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }

    public void clear() {
        mActivityList.clear();
    }

    public Activity getLastActivity() {
        if(mActivityList != null && mActivityList.size() > 0) {
            return mActivityList.get(mActivityList.size()-1);
        }

        return null;
    }
    
    public Activity getSecondActivity() {
    	try {
    		if(mActivityList != null && mActivityList.size() > 0) {
                // With exactly one entry the index is -1; the exception is swallowed and null is
                // returned.
                return mActivityList.get(mActivityList.size()-2);
            }

		} catch (Exception e) {
		}
        return null;
    }

    /**
     * Needs at least three entries, otherwise returns null.
     */
    public Activity getThirdActivity() {
        try {
            if(mActivityList != null && mActivityList.size() >= 3) {
                return mActivityList.get(mActivityList.size()-3);
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * This is the live list, so a caller's changes alter the registry itself.
     */
    public ArrayList<Activity> getActivityList() {
        return mActivityList;
    }
    
    public void finishAll() {
    	try {
    		// Each activity is asked to finish before the list is emptied; an exception midway
    		// skips the clear and leaves every entry in place.
    		for (Activity act : mActivityList) {
    			act.finish();
			}
    		mActivityList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
