/*
 * Concrete binding for the second sonde step that finds twelve views by id, plus the root, and
 * passes them to the superclass. No field is observed and no expression is bound, so the dirty
 * flag only records that the first invalidation is still pending, and executeBindings merely
 * resets it.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ViewSondeStep2BindingImpl extends ViewSondeStep2Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 1 through 12; with the root in slot 0 the array has 13 entries,
        // matching the length given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sonde_step2_header, 1);
        sViewsWithIds.put(R.id.sonde_step2_close, 2);
        sViewsWithIds.put(R.id.sonde_step2_subtitle, 3);
        sViewsWithIds.put(R.id.sonde_step2_rec_icon, 4);
        sViewsWithIds.put(R.id.sonde_step2_count_layout, 5);
        sViewsWithIds.put(R.id.red_dot, 6);
        sViewsWithIds.put(R.id.sonde_step2_count, 7);
        sViewsWithIds.put(R.id.sonde_step2_text_pager, 8);
        sViewsWithIds.put(R.id.sonde_step2_next, 9);
        sViewsWithIds.put(R.id.sonde_step2_btm_msg, 10);
        sViewsWithIds.put(R.id.sonde_step2_btm_msg2, 11);
        sViewsWithIds.put(R.id.sonde_step2_btm_msg3, 12);
    }
    /**
     * Starts fully set, so the binding reports pending work even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ViewSondeStep2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ViewSondeStep2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the superclass's alphabetical parameter order; for example slot
        // 6, the red dot, goes first and slot 0, the root, goes last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Only the root's tag is cleared here; the other twelve views were found by id.
        this.sondeStep2View.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks the pending first pass.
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
        // No variables are kept; any id is accepted and reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
