/*
 * Concrete binding for activity_tracking that maps layout view ids to array slots and hands the
 * resulting views to the parent's fields. The public constructor has mapBindings walk the root
 * into a 63-slot array, and the private constructor casts each slot into its parent constructor
 * position. The layout binds no variables or observable fields: setVariable accepts any id,
 * onFieldChange reports no change and executeBindings only clears flags. Dirty state is one long
 * guarded by synchronizing on the instance; invalidateAll sets it and requests a rebind, which
 * hasPendingBindings then reports until executeBindings resets it.
 */
package com.ck.health.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ActivityTrackingBindingImpl extends ActivityTrackingBinding  {

    /**
     * Null because this layout declares no included layouts whose views need their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array; slot 0 is kept for the root, so the 62 ids
     * fill slots 1 to 62.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Trace: R.id.walking_distance maps to 7, mapBindings puts that view in bindings[7], and
        // the private constructor casts it to CustomFontBlack and passes it as the walkingDistance
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the views' order in the layout, not the alphabetical order of the
        // parent's constructor parameters, so each slot is looked up by number in the super call.
        sViewsWithIds.put(R.id.tracking_working_layout, 1);
        sViewsWithIds.put(R.id.tracking_title, 2);
        sViewsWithIds.put(R.id.tracking_text, 3);
        sViewsWithIds.put(R.id.content_btn_view, 4);
        sViewsWithIds.put(R.id.content_open, 5);
        sViewsWithIds.put(R.id.gps_tracking_layout, 6);
        sViewsWithIds.put(R.id.walking_distance, 7);
        sViewsWithIds.put(R.id.walking_distance_unit, 8);
        sViewsWithIds.put(R.id.heart_rate, 9);
        sViewsWithIds.put(R.id.heart_rate_unit, 10);
        sViewsWithIds.put(R.id.ascent_distance, 11);
        sViewsWithIds.put(R.id.ascent_distance_unit, 12);
        sViewsWithIds.put(R.id.average_velocity, 13);
        sViewsWithIds.put(R.id.average_velocity_unit, 14);
        sViewsWithIds.put(R.id.descent_distance, 15);
        sViewsWithIds.put(R.id.descent_distance_unit, 16);
        sViewsWithIds.put(R.id.calorie, 17);
        sViewsWithIds.put(R.id.calorie_unit, 18);
        sViewsWithIds.put(R.id.timer_tracking_layout, 19);
        sViewsWithIds.put(R.id.variable_calorie, 20);
        sViewsWithIds.put(R.id.variable_calorie_unit, 21);
        sViewsWithIds.put(R.id.variable_heart_rate, 22);
        sViewsWithIds.put(R.id.variable_heart_rate_unit, 23);
        sViewsWithIds.put(R.id.select_image_inventory, 24);
        sViewsWithIds.put(R.id.tracking_time_body, 25);
        sViewsWithIds.put(R.id.tracking_time_text, 26);
        sViewsWithIds.put(R.id.tracking_time_state_btn, 27);
        sViewsWithIds.put(R.id.confirm_body, 28);
        sViewsWithIds.put(R.id.confirm_text, 29);
        sViewsWithIds.put(R.id.tracking_save_layout, 30);
        sViewsWithIds.put(R.id.title_lay, 31);
        sViewsWithIds.put(R.id.title_text, 32);
        sViewsWithIds.put(R.id.save_close_btn, 33);
        sViewsWithIds.put(R.id.profile_body, 34);
        sViewsWithIds.put(R.id.profile_image, 35);
        sViewsWithIds.put(R.id.profile_time_txt, 36);
        sViewsWithIds.put(R.id.profile_name_txt, 37);
        sViewsWithIds.put(R.id.tracking_name_txt, 38);
        sViewsWithIds.put(R.id.history_body, 39);
        sViewsWithIds.put(R.id.tracking_text_body, 40);
        sViewsWithIds.put(R.id.save_tracking_title_text_distance, 41);
        sViewsWithIds.put(R.id.save_tracking_title_text_ascent, 42);
        sViewsWithIds.put(R.id.save_tracking_title_text_descent, 43);
        sViewsWithIds.put(R.id.save_tracking_title_text_average_speed, 44);
        sViewsWithIds.put(R.id.save_tracking_title_text_heart_rate, 45);
        sViewsWithIds.put(R.id.save_tracking_title_text_energy, 46);
        sViewsWithIds.put(R.id.history_distance_text, 47);
        sViewsWithIds.put(R.id.history_ascent_text, 48);
        sViewsWithIds.put(R.id.history_descent_text, 49);
        sViewsWithIds.put(R.id.history_average_velocity_text, 50);
        sViewsWithIds.put(R.id.history_heart_rate_text, 51);
        sViewsWithIds.put(R.id.history_calorie_text, 52);
        sViewsWithIds.put(R.id.history_select_image_inventory, 53);
        sViewsWithIds.put(R.id.history_edit_text, 54);
        sViewsWithIds.put(R.id.history_comment_save_btn, 55);
        // The ok icon is slot 58 and the low icon 59, while the parent constructor takes Low
        // before Ok, so the super call passes bindings[59] before bindings[58].
        sViewsWithIds.put(R.id.history_select_feeling_awesome, 56);
        sViewsWithIds.put(R.id.history_select_feeling_happy, 57);
        sViewsWithIds.put(R.id.history_select_feeling_ok, 58);
        sViewsWithIds.put(R.id.history_select_feeling_low, 59);
        sViewsWithIds.put(R.id.history_select_feeling_sore, 60);
        sViewsWithIds.put(R.id.tracking_data_delete, 61);
        sViewsWithIds.put(R.id.history_save_body, 62);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 63 is the slot count: the root at index 0 plus the 62 ids in sViewsWithIds; raising the
     * number of ids requires raising this count to match.
     */
    public ActivityTrackingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapped array is passed to a second constructor because this(...) must be the first
        // statement, leaving no place to hold the array in a local first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast runs once at construction; a slot holding a view of another class throws
     * ClassCastException here, while a null slot leaves that field null.
     */
    private ActivityTrackingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing in this layout is observed, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.ck.health.ui.common.CustomFontBlack) bindings[11]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[12]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[13]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[14]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[17]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[18]
            , (android.view.View) bindings[28]
            , (com.ck.health.ui.common.CustomFontBold) bindings[29]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[15]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[9]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[10]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[48]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[50]
            , (android.widget.LinearLayout) bindings[39]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[52]
            , (com.ck.health.ui.common.CustomFontBold) bindings[55]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[49]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[47]
            , (android.widget.EditText) bindings[54]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[51]
            , (android.view.View) bindings[62]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[60]
            , (androidx.recyclerview.widget.RecyclerView) bindings[53]
            , (android.view.View) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (com.ck.health.ui.common.CustomFontBold) bindings[37]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[36]
            , (android.view.View) bindings[33]
            , (com.ck.health.ui.common.CustomFontBold) bindings[42]
            , (com.ck.health.ui.common.CustomFontBold) bindings[44]
            , (com.ck.health.ui.common.CustomFontBold) bindings[43]
            , (com.ck.health.ui.common.CustomFontBold) bindings[41]
            , (com.ck.health.ui.common.CustomFontBold) bindings[46]
            , (com.ck.health.ui.common.CustomFontBold) bindings[45]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[31]
            , (com.ck.health.ui.common.CustomFontBold) bindings[32]
            , (com.ck.health.ui.common.CustomFontBold) bindings[61]
            , (com.ck.health.ui.common.CustomFontBold) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[3]
            , (android.widget.LinearLayout) bindings[40]
            , (android.view.View) bindings[25]
            , (android.widget.ImageView) bindings[27]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[26]
            , (com.ck.health.ui.common.DefaultTitleView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[20]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[21]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[22]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[23]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[7]
            , (com.ck.health.ui.common.CustomFontRBBlack) bindings[8]
            );
        // The root ConstraintLayout occupies slot 0 and is not one of the parent's public fields.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's plain tag once the mapping step has run.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding for that view can
        // find this instance.
        setRootTag(root);
        // Marks the binding dirty right after construction so the first binding pass is scheduled.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the instance lock, then calls requestRebind outside the lock
     * so scheduling does not hold it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because 0x1 is the only flag this binding
                // defines.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock that executeBindings and invalidateAll use, so it never
     * sees a half-written long.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, because both the field's
            // initial all-ones value and invalidateAll's 0x1 are non-zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared for this layout, so every id is reported as set and the value is
     * not stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Nothing is observed, so a change notification never causes a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * The layout has no binding expressions, so a binding pass only resets the dirty flags and
     * leaves every view untouched.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
