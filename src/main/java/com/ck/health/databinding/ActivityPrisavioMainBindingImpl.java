/*
 * Builds the concrete binding from 25 slots: slot 0 is the root, slot 1 the ConstraintLayout
 * holding the include, slot 2 the nested measurements_layout binding, and slots 3 to 24 the views
 * in the ID table. Two dirty flags drive it: 0x2 marks a full invalidate and 0x1 a change reported
 * by the nested binding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each pass through to measurementsLayout, so the two are invalidated, checked and executed
 * together.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

/**
 * Concrete binding for activity_prisavio_main. It has no variables or expressions; its only work
 * is forwarding rebinds to the included measurements_layout binding.
 */
public class ActivityPrisavioMainBindingImpl extends ActivityPrisavioMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 25 to match the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        // Declares that the view in slot 1 contains one include named measurements_layout, whose
        // binding goes to slot 2 and is inflated from R.layout.measurements_layout.
        sIncludes.setIncludes(1, 
            new String[] {"measurements_layout"},
            new int[] {2},
            new int[] {R.layout.measurements_layout});
        // IDs map to slots 3 through 24, since slots 0 to 2 are taken by the root, the include's
        // parent and the nested binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.binah_title, 3);
        sViewsWithIds.put(R.id.cameraView, 4);
        sViewsWithIds.put(R.id.face_circle, 5);
        sViewsWithIds.put(R.id.finger_guide_view, 6);
        sViewsWithIds.put(R.id.play_timer_txt, 7);
        sViewsWithIds.put(R.id.normal_layout, 8);
        sViewsWithIds.put(R.id.play_button_body, 9);
        sViewsWithIds.put(R.id.play_button_txt, 10);
        sViewsWithIds.put(R.id.warningLayout, 11);
        sViewsWithIds.put(R.id.warningMessage, 12);
        sViewsWithIds.put(R.id.progressbar_binah, 13);
        sViewsWithIds.put(R.id.measurements_state, 14);
        sViewsWithIds.put(R.id.stop_button_body, 15);
        sViewsWithIds.put(R.id.stop_button_txt, 16);
        sViewsWithIds.put(R.id.face_guide_layout, 17);
        sViewsWithIds.put(R.id.face_guide_title_area_body, 18);
        sViewsWithIds.put(R.id.face_guide_close_btn, 19);
        sViewsWithIds.put(R.id.face_guide_check_btn, 20);
        sViewsWithIds.put(R.id.finger_guide_layout, 21);
        sViewsWithIds.put(R.id.finger_guide_title_area_body, 22);
        sViewsWithIds.put(R.id.finger_guide_close_btn, 23);
        sViewsWithIds.put(R.id.finger_guide_check_btn, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPrisavioMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityPrisavioMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken out of numeric order to fit the alphabetical parameters; for example,
        // bindings[20] becomes faceGuideCheckBtn and bindings[2] becomes measurementsLayout.
        super(bindingComponent, root, 1
            , (com.ck.health.ui.common.DefaultTitleView) bindings[3]
            , (android.view.TextureView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.CheckBox) bindings[24]
            , (android.widget.ImageView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.ck.health.databinding.MeasurementsLayoutBinding) bindings[2]
            , (com.ck.health.ui.common.CustomFontRegular) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.view.View) bindings[9]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[10]
            , (com.ck.health.ui.common.CustomFontBold) bindings[7]
            , (android.widget.ProgressBar) bindings[13]
            , (android.view.View) bindings[15]
            , (com.ck.health.ui.common.CustomFontBlack) bindings[16]
            , (android.widget.LinearLayout) bindings[11]
            , (com.ck.health.ui.common.CustomFontBold) bindings[12]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 was located through its tag during mapping, so that tag is cleared here as well.
        this.measureLayout.setTag(null);
        // Makes this binding the nested binding's container, so rebinds of the nested binding are
        // driven from here.
        setContainedBinding(this.measurementsLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses 0x2 because 0x1 is reserved for changes in the nested binding.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the nested binding too, so both report pending work until the next
        // executeBindings.
        measurementsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts here, so after a nested change this returns
        // true even when mDirtyFlags is 0.
        if (measurementsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId and stores nothing.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the nested binding the same owner, so anything it observes follows the same
        // lifecycle.
        measurementsLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is measurementsLayout, the only id given a count of 1.
            case 0 :
                return onChangeMeasurementsLayout((com.ck.health.databinding.MeasurementsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMeasurementsLayout(com.ck.health.databinding.MeasurementsLayoutBinding MeasurementsLayout, int fieldId) {
        // fieldId 0 is BR._all, meaning all properties changed. It sets flag 0x1, taking flags
        // from 0 to 1, and returns true so a rebind is requested. Any other fieldId is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the nested binding's pending bindings in this same pass, after this binding's flags
        // are cleared.
        executeBindingsOn(measurementsLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): measurementsLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
