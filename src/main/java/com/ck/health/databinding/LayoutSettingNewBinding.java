/*
 * Holds typed references to the two views of the layout_setting_new layout, stplatName and
 * stplatYnToggle, and provides the inflate and bind factories for it. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated overloads that take one.
 * Those inflate through ViewDataBinding.inflateInternal, or bind through the base bind, both with
 * R.layout.layout_setting_new. A concrete subclass must find both views and pass them to the
 * constructor; the fields are final and keep those references for the binding's lifetime.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBold;

public abstract class LayoutSettingNewBinding extends ViewDataBinding {
  public final CustomFontBold stplatName;

  /**
   * Typed as a plain View, so code needing a specific widget must cast it.
   */
  public final View stplatYnToggle;

  /**
   * Parameter order matters: stplatName first, stplatYnToggle second.
   */
  protected LayoutSettingNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontBold stplatName, View stplatYnToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stplatName = stplatName;
    this.stplatYnToggle = stplatYnToggle;
  }

  @NonNull
  public static LayoutSettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_setting_new into root only when attachToRoot is true; otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<LayoutSettingNewBinding>inflateInternal(inflater, R.layout.layout_setting_new, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attach leaves the inflated root detached.
    return ViewDataBinding.<LayoutSettingNewBinding>inflateInternal(inflater, R.layout.layout_setting_new, null, false, component);
  }

  public static LayoutSettingNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSettingNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base bind returns a LayoutSettingNewBinding for this layout id.
    return (LayoutSettingNewBinding)bind(component, view, R.layout.layout_setting_new);
  }
}
