/*
 * Supplies the concrete binding for the permission layout: a static table gives each id-bearing
 * view a slot, and the constructor casts those slots into the superclass fields. The layout has no
 * variables, no included layouts and no observed fields, so its binding cycle only tracks one
 * dirty bit. invalidateAll sets that bit and requests a rebind, hasPendingBindings reports it, and
 * executeBindings clears it without touching any view. After construction the binding is just a
 * holder of view references.
 */
package com.ck.health.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityPermissionBindingImpl extends ActivityPermissionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts, so no include table is built.
        sIncludes = null;
        // Slot 0 is the root; ids fill slots 1 to 34, one slot per id with none shared, so the
        // array passed to mapBindings needs 35 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ck.health.R.id.left_guide, 1);
        sViewsWithIds.put(com.ck.health.R.id.right_guide, 2);
        sViewsWithIds.put(com.ck.health.R.id.title_text, 3);
        sViewsWithIds.put(com.ck.health.R.id.title_sub_text, 4);
        sViewsWithIds.put(com.ck.health.R.id.noti_text, 5);
        sViewsWithIds.put(com.ck.health.R.id.camera_body, 6);
        sViewsWithIds.put(com.ck.health.R.id.camera_image, 7);
        sViewsWithIds.put(com.ck.health.R.id.camera_title_text, 8);
        sViewsWithIds.put(com.ck.health.R.id.camera_sub_text, 9);
        sViewsWithIds.put(com.ck.health.R.id.cloud_body, 10);
        sViewsWithIds.put(com.ck.health.R.id.cloud_image, 11);
        sViewsWithIds.put(com.ck.health.R.id.cloud_title_text, 12);
        sViewsWithIds.put(com.ck.health.R.id.cloud_sub_text, 13);
        sViewsWithIds.put(com.ck.health.R.id.bluetooth_body, 14);
        sViewsWithIds.put(com.ck.health.R.id.bluetooth_image, 15);
        sViewsWithIds.put(com.ck.health.R.id.bluetooth_title_text, 16);
        sViewsWithIds.put(com.ck.health.R.id.bluetooth_sub_text, 17);
        sViewsWithIds.put(com.ck.health.R.id.phone_body, 18);
        sViewsWithIds.put(com.ck.health.R.id.phone_image, 19);
        sViewsWithIds.put(com.ck.health.R.id.phone_title_text, 20);
        sViewsWithIds.put(com.ck.health.R.id.phone_sub_text, 21);
        sViewsWithIds.put(com.ck.health.R.id.eye_body, 22);
        sViewsWithIds.put(com.ck.health.R.id.eye_image, 23);
        sViewsWithIds.put(com.ck.health.R.id.eye_title_text, 24);
        sViewsWithIds.put(com.ck.health.R.id.eye_sub_text, 25);
        sViewsWithIds.put(com.ck.health.R.id.query_body, 26);
        sViewsWithIds.put(com.ck.health.R.id.query_image, 27);
        sViewsWithIds.put(com.ck.health.R.id.query_title_text, 28);
        sViewsWithIds.put(com.ck.health.R.id.query_sub_text, 29);
        sViewsWithIds.put(com.ck.health.R.id.info_body, 30);
        sViewsWithIds.put(com.ck.health.R.id.app_auth_info, 31);
        sViewsWithIds.put(com.ck.health.R.id.app_auth_info_2, 32);
        sViewsWithIds.put(com.ck.health.R.id.confirm_body, 33);
        sViewsWithIds.put(com.ck.health.R.id.confirm_text, 34);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is the highest slot index, 34, plus one. If an id is added to the table with a higher
        // slot, this count must grow with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ActivityPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. The slots are passed in the superclass's alphabetical parameter
        // order, so the indices jump around: appAuthInfo comes first from slot 31, while titleText
        // comes last from slot 3.
        super(bindingComponent, root, 0
            , (com.ck.health.ui.common.CustomFontRegular) bindings[31]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[32]
            , (android.view.View) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[17]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[16]
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[9]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[8]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[13]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[12]
            , (android.view.View) bindings[33]
            , (com.ck.health.ui.common.CustomFontBold) bindings[34]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[25]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[24]
            , (android.view.View) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (com.ck.health.ui.common.CustomFontBold) bindings[5]
            , (android.view.View) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[21]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[20]
            , (android.view.View) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[29]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[4]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag now that the root has been located and stored in mboundView0.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags begins with every bit set from its initialiser; this call narrows it to 0x1,
        // the one flag this binding defines.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag, since there are no variables or observed fields to give
                // their own bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own bits count, as there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored; true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered, so no change can apply here and false is always
        // returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no binding expressions, clearing the dirty bits is all the rebind does, and
            // hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
