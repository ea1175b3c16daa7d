/*
 * Binds the list_item_device_profile layout. It holds final references to four of its views and
 * one bindable click-listener variable, and offers static inflate and bind factories for that
 * layout id. The factories end in ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * ListItemDeviceProfileBindingImpl extends this class, fills the view fields from its mapped view
 * array and turns the listener into a click listener on itemConstraint.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.base.OnSingleClickListener;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.CustomFontRegular;

public abstract class ListItemDeviceProfileBinding extends ViewDataBinding {
  @NonNull
  public final View deviceConnectBody;

  @NonNull
  public final ConstraintLayout itemConstraint;

  @NonNull
  public final CustomFontBold itemText;

  @NonNull
  public final CustomFontRegular listDeviceAddText;

  /**
   * Backing field for the bindable variable. It is written by the setter in
   * ListItemDeviceProfileBindingImpl, and the getter returns whatever was set last, or null before
   * any set.
   */
  @Bindable
  protected OnSingleClickListener mOnSingleClickListener;

  /**
   * Receives views the subclass has already found and cast. _localFieldCount is the number of
   * observed fields, and the subclass passes 0.
   */
  protected ListItemDeviceProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View deviceConnectBody, ConstraintLayout itemConstraint, CustomFontBold itemText,
      CustomFontRegular listDeviceAddText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceConnectBody = deviceConnectBody;
    this.itemConstraint = itemConstraint;
    this.itemText = itemText;
    this.listDeviceAddText = listDeviceAddText;
  }

  /**
   * Implementations store the listener, mark it dirty and schedule a rebind, so the view changes
   * later rather than inside this call.
   */
  public abstract void setOnSingleClickListener(@Nullable OnSingleClickListener onSingleClickListener);

  @Nullable
  public OnSingleClickListener getOnSingleClickListener() {
    return mOnSingleClickListener;
  }

  /**
   * Inflates using the default binding component. With attachToRoot false, root only supplies
   * layout params and the caller must add the view itself.
   */
  @NonNull
  public static ListItemDeviceProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemDeviceProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemDeviceProfileBinding>inflateInternal(inflater, R.layout.list_item_device_profile, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and without attaching, so no parent layout params are applied to
   * the new root.
   */
  @NonNull
  public static ListItemDeviceProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemDeviceProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemDeviceProfileBinding>inflateInternal(inflater, R.layout.list_item_device_profile, null, false, component);
  }

  /**
   * Wraps a view already inflated from list_item_device_profile instead of inflating a new one;
   * the cast assumes the library returns this binding type for that layout.
   */
  public static ListItemDeviceProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDeviceProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemDeviceProfileBinding)bind(component, view, R.layout.list_item_device_profile);
  }
}
