/*
 * Abstract data binding for the activity_device layout, holding final references to twelve views:
 * a DefaultTitleView, two ConstraintLayouts, a RecyclerView, three plain Views and five custom
 * font text views. Instances come from the static inflate and bind methods, which route through
 * the deprecated component overloads to ViewDataBinding with R.layout.activity_device.
 * ActivityDeviceBindingImpl extends the class and passes each view from its binding array to the
 * constructor.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBlack;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.CustomFontRegular;
import com.ck.health.ui.common.DefaultTitleView;

@SuppressWarnings("unused")
public abstract class ActivityDeviceBinding extends ViewDataBinding {
  /**
   * The field is typed as a plain View, so only View methods such as click listeners and
   * visibility are available without a cast.
   */
  @NonNull
  public final View bottomNotiBody;

  @NonNull
  public final CustomFontRegular bottomNotiText;

  /**
   * The binding never changes the visibility of deviceEmptyLayout or deviceListLayout, because the
   * Impl's executeBindings only clears flags. Showing one or the other is left to the code holding
   * the binding.
   */
  @NonNull
  public final ConstraintLayout deviceEmptyLayout;

  @NonNull
  public final CustomFontBlack deviceEmptyNotiText1;

  @NonNull
  public final CustomFontRegular deviceEmptyNotiText2;

  /**
   * The binding sets no adapter or layout manager on this RecyclerView; the code holding the
   * binding has to.
   */
  @NonNull
  public final RecyclerView deviceListInventory;

  @NonNull
  public final ConstraintLayout deviceListLayout;

  @NonNull
  public final DefaultTitleView deviceTitle;

  @NonNull
  public final View emptyDeviceAddBody;

  @NonNull
  public final CustomFontBold emptyDeviceAddText;

  @NonNull
  public final View listDeviceAddBody;

  @NonNull
  public final CustomFontBold listDeviceAddText;

  /**
   * Parameters run in alphabetical field order, and ActivityDeviceBindingImpl passes its binding
   * slots in that same order, so slot 11 comes first as bottomNotiBody. Reordering only one side
   * swaps views or fails a cast. The Impl passes 0 for _localFieldCount because nothing is
   * observed.
   */
  protected ActivityDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomNotiBody, CustomFontRegular bottomNotiText, ConstraintLayout deviceEmptyLayout,
      CustomFontBlack deviceEmptyNotiText1, CustomFontRegular deviceEmptyNotiText2,
      RecyclerView deviceListInventory, ConstraintLayout deviceListLayout,
      DefaultTitleView deviceTitle, View emptyDeviceAddBody, CustomFontBold emptyDeviceAddText,
      View listDeviceAddBody, CustomFontBold listDeviceAddText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNotiBody = bottomNotiBody;
    this.bottomNotiText = bottomNotiText;
    this.deviceEmptyLayout = deviceEmptyLayout;
    this.deviceEmptyNotiText1 = deviceEmptyNotiText1;
    this.deviceEmptyNotiText2 = deviceEmptyNotiText2;
    this.deviceListInventory = deviceListInventory;
    this.deviceListLayout = deviceListLayout;
    this.deviceTitle = deviceTitle;
    this.emptyDeviceAddBody = emptyDeviceAddBody;
    this.emptyDeviceAddText = emptyDeviceAddText;
    this.listDeviceAddBody = listDeviceAddBody;
    this.listDeviceAddText = listDeviceAddText;
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still gives the inflated root the parent's layout
    // params, without adding it to root.
    return ViewDataBinding.<ActivityDeviceBinding>inflateInternal(inflater, R.layout.activity_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, nothing is attached and the root's layout params are not
    // resolved.
    return ViewDataBinding.<ActivityDeviceBinding>inflateInternal(inflater, R.layout.activity_device, null, false, component);
  }

  public static ActivityDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an inflated activity_device.
    return (ActivityDeviceBinding)bind(component, view, R.layout.activity_device);
  }
}
