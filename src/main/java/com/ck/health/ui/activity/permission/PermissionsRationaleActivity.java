/*
 * Activity shell that only runs the base class's onCreate; it sets no layout or binding, and its
 * PERMISSIONS array is empty.
 */
package com.ck.health.ui.activity.permission;

import android.os.Bundle;

import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.databinding.ActivityPermissionBinding;

public class PermissionsRationaleActivity extends BaseDataBindingActivity<ActivityPermissionBinding> {

    String[] PERMISSIONS = {

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
