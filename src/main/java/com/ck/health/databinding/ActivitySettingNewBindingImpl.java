/*
 * Binds the new settings screen. Four ids are mapped to slots 1 to 4 of a five-slot array, with
 * the root ConstraintLayout at slot 0. Each slot is then cast to the view type the superclass
 * constructor takes, in order: a LinearLayout, a plain View, a CustomFontBold and a
 * DefaultTitleView. The casts follow the slot numbers set in the static block, so an id moved to
 * another slot must move with its cast.
 */
package com.ck.health.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public class ActivitySettingNewBindingImpl extends ActivitySettingNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_setting_new, 1);
    sViewsWithIds.put(R.id.setting_marketing_purposes_on_btn_new, 2);
    sViewsWithIds.put(R.id.setting_marketing_purposes_on_text_new, 3);
    sViewsWithIds.put(R.id.setting_title_new, 4);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivitySettingNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: slot 0 for the root and slots 1 to 4 for the ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivitySettingNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.view.View) bindings[2]
        , (com.ck.health.ui.common.CustomFontBold) bindings[3]
        , (com.ck.health.ui.common.DefaultTitleView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings rather than running it now, so the flag stays set
    // until that pass runs.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so no field change ever
    // triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
