/*
 * Wires the measurements screen layout to six nested measurement_item bindings, a horizontal
 * scroll view and two containers that carry no bindings. The public constructor runs mapBindings
 * over the inflated tree with the static include and id tables, then hands the array to the
 * private constructor, which passes the children up and links each one as a contained binding.
 * Each child is observed as a local field: onFieldChange routes its change to a handler that sets
 * one bit in mDirtyFlags, and executeBindings clears the bits and runs all six children.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each fan out to every child.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ck.health.BR;
import com.ck.health.R;

public class MeasurementsLayoutBindingImpl extends MeasurementsLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root, 1 the linear layout, 2 to 7 the included items and 8 the
        // scroll view.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // All six includes sit inside the view at index 1 and use the same measurement_item
        // layout; the index array places them in slots 2 through 7.
        sIncludes.setIncludes(1, 
            new String[] {"measurement_item", "measurement_item", "measurement_item", "measurement_item", "measurement_item", "measurement_item"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {com.ck.health.R.layout.measurement_item, com.ck.health.R.layout.measurement_item, com.ck.health.R.layout.measurement_item, com.ck.health.R.layout.measurement_item, com.ck.health.R.layout.measurement_item, com.ck.health.R.layout.measurement_item});
        // Only the scroll view is found by resource id, and it lands in slot 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollview, 8);
    }
    /**
     * Bits 0 to 5 mark one child each and bit 6 marks a full invalidation; the starting value of
     * -1 sets every bit until invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    private final LinearLayout mboundView1;

    public MeasurementsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills a nine-element array with the views and nested
        // bindings described by sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MeasurementsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the local field count, one per observed child; array entries are passed in the
        // superclass's parameter order, not in slot order.
        super(bindingComponent, root, 6
            , (com.ck.health.databinding.MeasurementItemBinding) bindings[7]
            , (com.ck.health.databinding.MeasurementItemBinding) bindings[2]
            , (com.ck.health.databinding.MeasurementItemBinding) bindings[4]
            , (com.ck.health.databinding.MeasurementItemBinding) bindings[3]
            , (android.widget.HorizontalScrollView) bindings[8]
            , (com.ck.health.databinding.MeasurementItemBinding) bindings[6]
            , (com.ck.health.databinding.MeasurementItemBinding) bindings[5]
            );
        // The child fields read here were assigned by the superclass call above, so linking them
        // as contained bindings has to follow it.
        setContainedBinding(this.bloodp);
        setContainedBinding(this.heartRate);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // executeBindings never touches the root or the linear layout; their tags are cleared once
        // mapping no longer needs them.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.respiration);
        setContainedBinding(this.saturation);
        setContainedBinding(this.sdnn);
        setContainedBinding(this.stressLevel);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, which binds each child.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only bit 6 is left set.
                mDirtyFlags = 0x40L;
        }
        // Children are invalidated after the lock is released, each one gaining its own pending
        // work.
        heartRate.invalidateAll();
        saturation.invalidateAll();
        respiration.invalidateAll();
        stressLevel.invalidateAll();
        sdnn.invalidateAll();
        bloodp.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, the initial -1 included, means this binding has a pass pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The first child with work ends the search, so false comes back only when this binding
        // and all six children are clean.
        if (heartRate.hasPendingBindings()) {
            return true;
        }
        if (saturation.hasPendingBindings()) {
            return true;
        }
        if (respiration.hasPendingBindings()) {
            return true;
        }
        if (stressLevel.hasPendingBindings()) {
            return true;
        }
        if (sdnn.hasPendingBindings()) {
            return true;
        }
        if (bloodp.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any id, yet true is reported for every one of them.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The same owner, null included, goes to all six children after this binding's own.
        super.setLifecycleOwner(lifecycleOwner);
        heartRate.setLifecycleOwner(lifecycleOwner);
        saturation.setLifecycleOwner(lifecycleOwner);
        respiration.setLifecycleOwner(lifecycleOwner);
        stressLevel.setLifecycleOwner(lifecycleOwner);
        sdnn.setLifecycleOwner(lifecycleOwner);
        bloodp.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects the child in the order of the flag mapping below; any other id
        // returns false and leaves the flags alone.
        switch (localFieldId) {
            case 0 :
                return onChangeHeartRate((com.ck.health.databinding.MeasurementItemBinding) object, fieldId);
            case 1 :
                return onChangeSaturation((com.ck.health.databinding.MeasurementItemBinding) object, fieldId);
            case 2 :
                return onChangeBloodp((com.ck.health.databinding.MeasurementItemBinding) object, fieldId);
            case 3 :
                return onChangeRespiration((com.ck.health.databinding.MeasurementItemBinding) object, fieldId);
            case 4 :
                return onChangeSdnn((com.ck.health.databinding.MeasurementItemBinding) object, fieldId);
            case 5 :
                return onChangeStressLevel((com.ck.health.databinding.MeasurementItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeartRate(com.ck.health.databinding.MeasurementItemBinding HeartRate, int fieldId) {
        // Only a whole-object change (BR._all) counts; any specific field id returns false. For
        // example, heartRate and then saturation changing takes the flags from 0 to 0x1 to 0x3.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The remaining handlers repeat this pattern with bits 0x2, 0x4, 0x8, 0x10 and 0x20.
     */
    private boolean onChangeSaturation(com.ck.health.databinding.MeasurementItemBinding Saturation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBloodp(com.ck.health.databinding.MeasurementItemBinding Bloodp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRespiration(com.ck.health.databinding.MeasurementItemBinding Respiration, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSdnn(com.ck.health.databinding.MeasurementItemBinding Sdnn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStressLevel(com.ck.health.databinding.MeasurementItemBinding StressLevel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before the children run, so a change reported during the pass sets a
        // bit that outlives it.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Each child goes to executeBindingsOn in a fixed order, whatever bits were set.
        executeBindingsOn(heartRate);
        executeBindingsOn(saturation);
        executeBindingsOn(respiration);
        executeBindingsOn(stressLevel);
        executeBindingsOn(sdnn);
        executeBindingsOn(bloodp);
    }

    /* flag mapping
        flag 0 (0x1L): heartRate
        flag 1 (0x2L): saturation
        flag 2 (0x4L): bloodp
        flag 3 (0x8L): respiration
        flag 4 (0x10L): sdnn
        flag 5 (0x20L): stressLevel
        flag 6 (0x40L): null
    flag mapping end*/
}
