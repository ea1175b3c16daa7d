/*
 * Holds the button and the image view of the activity_permission_new layout and offers static
 * factories to inflate or bind that layout. The overloads without a component parameter supply
 * DataBindingUtil's default component, then delegate to deprecated overloads that call
 * ViewDataBinding to inflate or bind R.layout.activity_permission_new.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class ActivityPermissionNewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPermissionNew;

  @NonNull
  public final ImageView permissionImgView;

  /**
   * Stores the two views a subclass has mapped; _localFieldCount goes to the superclass unchanged.
   */
  protected ActivityPermissionNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPermissionNew, ImageView permissionImgView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPermissionNew = btnPermissionNew;
    this.permissionImgView = permissionImgView;
  }

  @NonNull
  public static ActivityPermissionNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPermissionNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the caller must add the
    // returned view.
    return ViewDataBinding.<ActivityPermissionNewBinding>inflateInternal(inflater, R.layout.activity_permission_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPermissionNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPermissionNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view.
    return ViewDataBinding.<ActivityPermissionNewBinding>inflateInternal(inflater, R.layout.activity_permission_new, null, false, component);
  }

  @NonNull
  public static ActivityPermissionNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPermissionNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view inflated from activity_permission_new and casts the result to this type.
    return (ActivityPermissionNewBinding)bind(component, view, R.layout.activity_permission_new);
  }
}
