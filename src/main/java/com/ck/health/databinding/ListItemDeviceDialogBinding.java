/*
 * Holds typed references to the list_item_device_dialog layout's item container and label and
 * provides the inflate and bind factories for it. The overloads without a component pass
 * DataBindingUtil's default component to the deprecated overloads that take one. Those inflate
 * through ViewDataBinding.inflateInternal, or bind through the base bind, both keyed by
 * R.layout.list_item_device_dialog. A concrete subclass must locate both views and pass them to
 * the constructor, container first, then label, after which the final fields never change.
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

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBold;

public abstract class ListItemDeviceDialogBinding extends ViewDataBinding {
  /**
   * The item's ConstraintLayout container, passed ahead of the label in the constructor.
   */
  public final ConstraintLayout itemConstraint;

  public final CustomFontBold itemText;

  /**
   * Both views are stored as given; a subclass that passes null leaves the matching field null for
   * the binding's lifetime.
   */
  protected ListItemDeviceDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout itemConstraint, CustomFontBold itemText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemConstraint = itemConstraint;
    this.itemText = itemText;
  }

  @NonNull
  public static ListItemDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the four-argument overload with the default component, so both inflate paths
    // use the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates list_item_device_dialog, attaching to root only when attachToRoot is true.
    return ViewDataBinding.<ListItemDeviceDialogBinding>inflateInternal(inflater, R.layout.list_item_device_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller places the returned root itself.
    return ViewDataBinding.<ListItemDeviceDialogBinding>inflateInternal(inflater, R.layout.list_item_device_dialog, null, false, component);
  }

  public static ListItemDeviceDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDeviceDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base bind returns a ListItemDeviceDialogBinding for this layout id.
    return (ListItemDeviceDialogBinding)bind(component, view, R.layout.list_item_device_dialog);
  }
}
