/*
 * Concrete binding for list_item_tracking_imge that sets one bindable listener on two views,
 * delImageBtn and the root imageItemConstraint. The constructor maps four views, clears the tags
 * on the two views found by tag, stores itself on the root and marks everything dirty.
 * setOnSingleClickListener sets bit 0x1 and requests a rebind. executeBindings takes and clears
 * the bits under the object lock, then applies the current listener when 0x1 or the invalidation
 * bit 0x2 is set.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ListItemTrackingImgeBindingImpl extends ListItemTrackingImgeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Only the two image views are found by id. delImageBtn (slot 1) and the root (slot 0) are
    // located by their binding tags, which is why the constructor clears both tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.select_image, 2);
    sViewsWithIds.put(R.id.select_image_btn, 3);
  }

  public ListItemTrackingImgeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots, indices 0 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ListItemTrackingImgeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        );
    this.delImageBtn.setTag(null);
    this.imageItemConstraint.setTag(null);
    setRootTag(root);
    // Sets the flags to 0x2 so the first pass installs the listener, which is null unless one was
    // set before the rebind runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Only id 1 is accepted. Other ids return false and leave state unchanged, and a value that is
    // not a listener fails the cast.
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
  public void setOnSingleClickListener(
      @Nullable com.ck.health.base.OnSingleClickListener OnSingleClickListener) {
    this.mOnSingleClickListener = OnSingleClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of property 1 are told first; the views are updated only when the scheduled rebind
    // runs.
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
      // Copying and resetting under the lock keeps a bit set by a concurrent setter for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.ck.health.base.OnSingleClickListener onSingleClickListener = mOnSingleClickListener;

    // Both views get the same listener in one pass. For example, flags of 0x1 after the setter, or
    // 0x2 after invalidateAll, each give a nonzero result when masked with 0x3.
    if ((dirtyFlags & 0x3L) != 0) {
      this.delImageBtn.setOnClickListener(onSingleClickListener);
      this.imageItemConstraint.setOnClickListener(onSingleClickListener);
    }
  }
  /**
   * All bits are set at first; the constructor's invalidateAll replaces this with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): onSingleClickListener
      flag 1 (0x2L): null
    flag mapping end*/
}
