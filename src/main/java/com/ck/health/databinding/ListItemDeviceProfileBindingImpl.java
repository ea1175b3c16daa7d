/*
 * Concrete binding for list_item_device_profile that applies the single bindable listener to the
 * item's root ConstraintLayout. The constructor maps the view tree into a four-slot array, hands
 * the views to the parent class and marks everything dirty. setOnSingleClickListener sets a dirty
 * bit and asks for a rebind. executeBindings later takes and clears the bits under the object lock
 * and applies the listener. mDirtyFlags is the shared state: 0x1 for the listener and 0x2 for a
 * full invalidation, read and written inside synchronized(this).
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ListItemDeviceProfileBindingImpl extends ListItemDeviceProfileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Array slots for views found by id. Slot 0 is the root itemConstraint, which has no entry
    // here and is found by its binding tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_text, 1);
    sViewsWithIds.put(R.id.device_connect_body, 2);
    sViewsWithIds.put(R.id.list_device_add_text, 3);
  }

  public ListItemDeviceProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus the three id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ListItemDeviceProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.ck.health.ui.common.CustomFontBold) bindings[1]
        , (com.ck.health.ui.common.CustomFontRegular) bindings[3]
        );
    // Clears the plain tag used to locate the root, then setRootTag attaches this binding to root
    // so a later bind on the same view can return it.
    this.itemConstraint.setTag(null);
    setRootTag(root);
    // Leaves only the invalidation bit set, so the first executeBindings applies the listener,
    // even if it is still null then.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x2 alone is enough, because executeBindings tests 0x1 and 0x2
        // together.
        mDirtyFlags = 0x2L;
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
    // Returns false for any other id so a caller setting variables by id can tell this layout
    // lacks it. A value of the wrong type fails the cast with ClassCastException.
    boolean variableSet = true;
    // binding id of onSingleClickListener
    if (1 == variableId) {
      setOnSingleClickListener((com.ck.health.base.OnSingleClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setOnSingleClickListener(@Nullable com.ck.health.base.OnSingleClickListener OnSingleClickListener) {
    this.mOnSingleClickListener = OnSingleClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of property id 1, then schedules executeBindings instead of calling
    // setOnClickListener directly.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Copying and resetting under the lock means a bit set by a setter during this pass is kept
      // for the next pass.
      mDirtyFlags = 0;
    }
    com.ck.health.base.OnSingleClickListener onSingleClickListener = mOnSingleClickListener;

    // Example: after the constructor the flags are 0x2, and 0x2 & 0x3 is nonzero, so the listener
    // is applied. After a setter call they are 0x1, with the same result. With 0, the view is left
    // alone.
    if ((dirtyFlags & 0x3L) != 0) {
      this.itemConstraint.setOnClickListener(onSingleClickListener);
    }
  }
  /**
   * Starts with all bits set. The constructor's invalidateAll replaces this with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): onSingleClickListener
      flag 1 (0x2L): null
    flag mapping end*/
}
