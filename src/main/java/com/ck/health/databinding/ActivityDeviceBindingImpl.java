/*
 * Concrete binding for activity_device, built from a 13-slot array that mapBindings fills: the
 * root in slot 0 and twelve views found through the static ID table. The layout has no variables
 * or expressions, so the dirty flag only records whether a rebind is pending. invalidateAll sets
 * the flag and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ActivityDeviceBindingImpl extends ActivityDeviceBinding  {

    /**
     * Null because the layout has no include tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view ID to its slot, 1 through 12; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_title, 1);
        sViewsWithIds.put(R.id.device_empty_layout, 2);
        sViewsWithIds.put(R.id.device_empty_noti_text_1, 3);
        sViewsWithIds.put(R.id.device_empty_noti_text_2, 4);
        sViewsWithIds.put(R.id.empty_device_add_body, 5);
        sViewsWithIds.put(R.id.empty_device_add_text, 6);
        sViewsWithIds.put(R.id.device_list_layout, 7);
        sViewsWithIds.put(R.id.device_list_inventory, 8);
        sViewsWithIds.put(R.id.list_device_add_body, 9);
        sViewsWithIds.put(R.id.list_device_add_text, 10);
        sViewsWithIds.put(R.id.bottom_noti_body, 11);
        sViewsWithIds.put(R.id.bottom_noti_text, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root plus the twelve IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot; for example, bindings[8] is
        // device_list_inventory and must be a RecyclerView.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[11]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[3]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.ck.health.ui.common.DefaultTitleView) bindings[1]
            , (android.view.View) bindings[5]
            , (com.ck.health.ui.common.CustomFontBold) bindings[6]
            , (android.view.View) bindings[9]
            , (com.ck.health.ui.common.CustomFontBold) bindings[10]
            );
        // Slot 0's tag is cleared once mapping is done, and setRootTag then links the root view to
        // this binding so a later bind call can find it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, a full rebind with no variable behind it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Stores nothing and returns true for any variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no cases, so every change notice returns false and triggers no rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
