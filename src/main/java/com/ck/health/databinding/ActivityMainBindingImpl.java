/*
 * Binds the main activity layout: a root ConstraintLayout that holds a frame, a WebView and two
 * included tutorial layouts, each with its own child binding. The constructor maps the view tree
 * into a five-slot array, passes the slots to the superclass, links both child bindings to this
 * one and marks everything dirty. A child change comes in through onFieldChange, sets one bit in
 * mDirtyFlags and is reported as handled; executeBindings clears the bits and runs each child's
 * pending bindings. invalidateAll, hasPendingBindings and setLifecycleOwner all pass on to both
 * children, so parent and children stay in step.
 */
package com.ck.health.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root, 1 and 2 are the included tutorial layouts, and 3 and 4 are
        // the frame and the WebView found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Both includes sit directly under slot 0. The tag, slot and layout arrays are matched by
        // position, so view_tutorial fills slot 1 and view_tutorial_end fills slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"view_tutorial", "view_tutorial_end"},
            new int[] {1, 2},
            new int[] {com.ck.health.R.layout.view_tutorial,
                com.ck.health.R.layout.view_tutorial_end});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ck.health.R.id.webview_frame, 3);
        sViewsWithIds.put(com.ck.health.R.id.main_web_view, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields: field 0 is tutorialEndView and field 1 is
        // tutorialView, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.webkit.WebView) bindings[4]
            , (com.ck.health.databinding.ViewTutorialEndBinding) bindings[2]
            , (com.ck.health.databinding.ViewTutorialBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links each child binding to this binding so that the child's rebinds go through the
        // parent.
        setContainedBinding(this.tutorialEndView);
        setContainedBinding(this.tutorialView);
        setRootTag(root);
        // Field initialisers ran before this body, so mDirtyFlags starts with every bit set; this
        // call then replaces that value with 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 2 is set because this layout declares no variables; the included
                // layouts are dirtied by their own invalidateAll calls below.
                mDirtyFlags = 0x4L;
        }
        tutorialView.invalidateAll();
        tutorialEndView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child counts as pending here, because executeBindings is what runs the child
        // bindings.
        if (tutorialView.hasPendingBindings()) {
            return true;
        }
        if (tutorialEndView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        tutorialView.setLifecycleOwner(lifecycleOwner);
        tutorialEndView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTutorialEndView((com.ck.health.databinding.ViewTutorialEndBinding) object, fieldId);
            case 1 :
                return onChangeTutorialView((com.ck.health.databinding.ViewTutorialBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTutorialEndView(com.ck.health.databinding.ViewTutorialEndBinding TutorialEndView, int fieldId) {
        switch (fieldId) {
            // field id 0: the whole included binding changed
            case 0: {
                synchronized(this) {
                        // Only field id 0 marks the binding dirty. Any other id returns false, so
                        // the change is ignored.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTutorialView(com.ck.health.databinding.ViewTutorialBinding TutorialView, int fieldId) {
        switch (fieldId) {
            // field id 0: the whole included binding changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run, so a change reported during their
            // bindings sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(tutorialView);
        executeBindingsOn(tutorialEndView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tutorialEndView
        flag 1 (0x2L): tutorialView
        flag 2 (0x4L): null
    flag mapping end*/
}
