/*
 * Holds references to the four views of the default title bar layout and offers static factories
 * that inflate or bind that layout, returning the binding typed as this class. Each shorter
 * inflate or bind overload fills in the default DataBindingComponent and delegates to the
 * deprecated overload that takes a component.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBold;

public abstract class ViewDefaultTitleBinding extends ViewDataBinding {

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final View titleAreaBody;

  @NonNull
  public final CustomFontBold titleNickName;

  @NonNull
  public final CustomFontBold titleText;

  /**
   * Called by a generated subclass with the views already located; the local field count is passed
   * to the superclass unchanged.
   */
  protected ViewDefaultTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, View titleAreaBody, CustomFontBold titleNickName, CustomFontBold titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.titleAreaBody = titleAreaBody;
    this.titleNickName = titleNickName;
    this.titleText = titleText;
  }

  @NonNull
  public static ViewDefaultTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot has the usual LayoutInflater meaning: true adds the inflated view to root,
    // false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewDefaultTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_default_title through data binding and returns its binding.
    return ViewDataBinding.<ViewDefaultTitleBinding>inflateInternal(inflater, R.layout.view_default_title, root, attachToRoot, component);
  }

  @NonNull
  public static ViewDefaultTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewDefaultTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view comes back detached.
    return ViewDataBinding.<ViewDefaultTitleBinding>inflateInternal(inflater, R.layout.view_default_title, null, false, component);
  }

  public static ViewDefaultTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDefaultTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from view_default_title and casts the generic result to this
    // type.
    return (ViewDefaultTitleBinding)bind(component, view, R.layout.view_default_title);
  }
}
