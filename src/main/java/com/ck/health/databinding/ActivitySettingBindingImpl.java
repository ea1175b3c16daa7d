/*
 * Concrete binding for activity_setting. A static table maps each view id to an array slot, and
 * the public constructor has mapBindings walk the inflated tree and fill a 32-slot array from that
 * table. The private constructor then casts each slot into the matching parent field, with the
 * root ConstraintLayout in slot 0. With no variables or observed fields, mDirtyFlags only records
 * whether a pass is pending: invalidateAll sets it, requestRebind schedules executeBindings, and
 * executeBindings clears it without touching any view.
 */
package com.ck.health.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots 1 to 31; slot 0 is the root. For example,
        // R.id.setting_ad_info_on_btn maps to 9, and the private constructor passes bindings[9] as
        // settingAdInfoOnBtn.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.setting_title, 1);
        sViewsWithIds.put(R.id.setting_step_auto_on_text, 2);
        sViewsWithIds.put(R.id.setting_step_auto_on_btn, 3);
        sViewsWithIds.put(R.id.setting_keep_screen_on_text, 4);
        sViewsWithIds.put(R.id.setting_keep_screen_on_btn, 5);
        sViewsWithIds.put(R.id.setting_noti_on_text, 6);
        sViewsWithIds.put(R.id.setting_noti_on_btn, 7);
        sViewsWithIds.put(R.id.setting_ad_info_on_text, 8);
        sViewsWithIds.put(R.id.setting_ad_info_on_btn, 9);
        sViewsWithIds.put(R.id.setting_night_noti_on_text, 10);
        sViewsWithIds.put(R.id.setting_night_noti_on_icon, 11);
        sViewsWithIds.put(R.id.setting_night_noti_on_text_noti, 12);
        sViewsWithIds.put(R.id.setting_night_noti_on_btn, 13);
        sViewsWithIds.put(R.id.setting_marketing_purposes_on_text, 14);
        sViewsWithIds.put(R.id.setting_marketing_purposes_on_btn, 15);
        sViewsWithIds.put(R.id.setting_third_parties_on_text, 16);
        sViewsWithIds.put(R.id.setting_third_parties_on_btn, 17);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub1_on_text, 18);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub1_on_btn, 19);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub2_on_text, 20);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub2_on_btn, 21);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub3_on_text, 22);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub3_on_btn, 23);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub4_on_text, 24);
        sViewsWithIds.put(R.id.setting_marketing_purposes_sub4_on_btn, 25);
        sViewsWithIds.put(R.id.setting_unit_text, 26);
        sViewsWithIds.put(R.id.setting_unit_text_value, 27);
        sViewsWithIds.put(R.id.setting_blood_unit_text, 28);
        sViewsWithIds.put(R.id.setting_blood_unit_text_value, 29);
        sViewsWithIds.put(R.id.setting_temperature_unit_text, 30);
        sViewsWithIds.put(R.id.setting_temperature_unit_text_value, 31);
    }
    /**
     * The root has no entry in the id table and no public field, so it is kept here.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the highest slot index, 31, plus one for the zero-based array; adding a view at
        // slot 32 without raising this count would leave the array too short.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's alphabetical parameter order, not slot order; each cast type
        // must match the view class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (com.ck.health.ui.common.CustomFontBold) bindings[8]
            , (com.ck.health.ui.common.CustomFontBold) bindings[28]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[29]
            , (android.view.View) bindings[5]
            , (com.ck.health.ui.common.CustomFontBold) bindings[4]
            , (android.view.View) bindings[15]
            , (com.ck.health.ui.common.CustomFontBold) bindings[14]
            , (android.view.View) bindings[19]
            , (com.ck.health.ui.common.CustomFontBold) bindings[18]
            , (android.view.View) bindings[21]
            , (com.ck.health.ui.common.CustomFontBold) bindings[20]
            , (android.view.View) bindings[23]
            , (com.ck.health.ui.common.CustomFontBold) bindings[22]
            , (android.view.View) bindings[25]
            , (com.ck.health.ui.common.CustomFontBold) bindings[24]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[11]
            , (com.ck.health.ui.common.CustomFontBold) bindings[10]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[12]
            , (android.view.View) bindings[7]
            , (com.ck.health.ui.common.CustomFontBold) bindings[6]
            , (android.view.View) bindings[3]
            , (com.ck.health.ui.common.CustomFontBold) bindings[2]
            , (com.ck.health.ui.common.CustomFontBold) bindings[30]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[31]
            , (android.view.View) bindings[17]
            , (com.ck.health.ui.common.CustomFontBold) bindings[16]
            , (com.ck.health.ui.common.DefaultTitleView) bindings[1]
            , (com.ck.health.ui.common.CustomFontBold) bindings[26]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[27]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag used to find the root during mapping; setRootTag then links the
        // root to this binding, so later bind calls on that view return this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks a pass as pending so executeBindings runs once before the first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and it replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, because the field
            // starts as all ones and invalidateAll sets 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted, nothing is stored, and true is
        // returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, since the layout has no binding expressions to
            // apply to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
