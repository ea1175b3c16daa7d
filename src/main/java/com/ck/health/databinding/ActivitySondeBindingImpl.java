/*
 * Concrete binding for activity_sonde that creates and coordinates three step bindings. The static
 * block declares the includes inside the root, and mapBindings fills a 4-slot array with the root
 * in slot 0 and the step bindings in slots 1 to 3. The constructor then registers each step as a
 * contained binding. After that, invalidation, pending checks, the lifecycle owner and rebinding
 * all pass down to the three steps, while a change reported by a step sets that step's own bit in
 * mDirtyFlags.
 */
package com.ck.health.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivitySondeBindingImpl extends ActivitySondeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 4 matches the slot count passed to mapBindings: the root plus three includes.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Index 0 places the includes directly inside the root. The three arrays line up by
        // position, so the include named view_sonde_step2 fills slot 2 with a binding for
        // R.layout.view_sonde_step2.
        sIncludes.setIncludes(0, 
            new String[] {"view_sonde_step1", "view_sonde_step2", "view_sonde_step3"},
            new int[] {1, 2, 3},
            new int[] {com.ck.health.R.layout.view_sonde_step1,
                com.ck.health.R.layout.view_sonde_step2,
                com.ck.health.R.layout.view_sonde_step3});
            // Null because the only non-root entries are the includes, which have no id-mapped
            // views here.
            sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySondeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySondeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the local field count, one per step binding, which is why onFieldChange receives
        // ids 0 to 2.
        super(bindingComponent, root, 3
            , (com.ck.health.databinding.ViewSondeStep1Binding) bindings[1]
            , (com.ck.health.databinding.ViewSondeStep2Binding) bindings[2]
            , (com.ck.health.databinding.ViewSondeStep3Binding) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this the containing binding of each step, so a rebind requested by a step goes
        // through this binding's pass.
        setContainedBinding(this.sondeStep1);
        setContainedBinding(this.sondeStep2);
        setContainedBinding(this.sondeStep3);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is a bit no change handler sets, used only to force a pass; each step is
                // also invalidated so it reruns its own bindings.
                mDirtyFlags = 0x8L;
        }
        sondeStep1.invalidateAll();
        sondeStep2.invalidateAll();
        sondeStep3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checks this binding's own flags first, then steps 1, 2 and 3 in turn, returning at the
        // first one with pending work.
        if (sondeStep1.hasPendingBindings()) {
            return true;
        }
        if (sondeStep2.hasPendingBindings()) {
            return true;
        }
        if (sondeStep3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding gives any lifecycle-aware observation inside the steps the same owner as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        sondeStep1.setLifecycleOwner(lifecycleOwner);
        sondeStep2.setLifecycleOwner(lifecycleOwner);
        sondeStep3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are not in step order: 0 is step 2, 1 is step 1 and 2 is step 3. An id
        // outside 0 to 2 falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeSondeStep2((com.ck.health.databinding.ViewSondeStep2Binding) object, fieldId);
            case 1 :
                return onChangeSondeStep1((com.ck.health.databinding.ViewSondeStep1Binding) object, fieldId);
            case 2 :
                return onChangeSondeStep3((com.ck.health.databinding.ViewSondeStep3Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSondeStep2(com.ck.health.databinding.ViewSondeStep2Binding SondeStep2, int fieldId) {
        // Only fieldId 0 marks the step dirty; any other id leaves the flags unchanged and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSondeStep1(com.ck.health.databinding.ViewSondeStep1Binding SondeStep1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSondeStep3(com.ck.health.databinding.ViewSondeStep3Binding SondeStep3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The bits are cleared without being read; executeBindingsOn then runs each step's own
            // pending bindings in order 1, 2, 3.
            mDirtyFlags = 0;
        }
        executeBindingsOn(sondeStep1);
        executeBindingsOn(sondeStep2);
        executeBindingsOn(sondeStep3);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sondeStep2
        flag 1 (0x2L): sondeStep1
        flag 2 (0x4L): sondeStep3
        flag 3 (0x8L): null
    flag mapping end*/
}
