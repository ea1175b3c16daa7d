/*
 * Concrete binding for the first sonde step: it locates the root and four identified views but
 * observes nothing and binds no expressions. The dirty flag only tracks whether the pass requested
 * by invalidateAll has run, and executeBindings just clears it.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ViewSondeStep1BindingImpl extends ViewSondeStep1Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Four views are found by id in slots 1 to 4; slot 0 is the root, which gives the array
        // length of 5 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sonde_step1_title, 1);
        sViewsWithIds.put(R.id.sonde_step1_close, 2);
        sViewsWithIds.put(R.id.sonde_step1_subtitle, 3);
        sViewsWithIds.put(R.id.sonde_step1_count, 4);
    }
    /**
     * -1 keeps hasPendingBindings true from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ViewSondeStep1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewSondeStep1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed; slot indices are reordered to match the
        // superclass parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the root's tag, which mapBindings used to find the view.
        this.sondeStep1View.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there is no per-field state to track.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so every change report is refused.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
