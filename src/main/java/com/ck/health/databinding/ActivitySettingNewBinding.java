/*
 * Gives typed access to four views of the activity_setting_new layout: a LinearLayout container, a
 * DefaultTitleView title, a marketing-purposes label and its View button. The protected
 * constructor stores them for a subclass built by the AndroidX data binding library. The inflate
 * and bind overloads follow one pattern: those without a component forward the default component
 * to deprecated overloads, which pass R.layout.activity_setting_new.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.DefaultTitleView;

public abstract class ActivitySettingNewBinding extends ViewDataBinding {
  /**
   * The only field held as a LinearLayout, so callers can add or remove children on it without a
   * cast.
   */
  @NonNull
  public final LinearLayout layoutSettingNew;

  @NonNull
  public final View settingMarketingPurposesOnBtnNew;

  @NonNull
  public final CustomFontBold settingMarketingPurposesOnTextNew;

  @NonNull
  public final DefaultTitleView settingTitleNew;

  /**
   * Arguments are assigned by position in alphabetical field order, so a subclass must pass the
   * views in exactly this sequence.
   */
  protected ActivitySettingNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutSettingNew, View settingMarketingPurposesOnBtnNew,
      CustomFontBold settingMarketingPurposesOnTextNew, DefaultTitleView settingTitleNew) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSettingNew = layoutSettingNew;
    this.settingMarketingPurposesOnBtnNew = settingMarketingPurposesOnBtnNew;
    this.settingMarketingPurposesOnTextNew = settingMarketingPurposesOnTextNew;
    this.settingTitleNew = settingTitleNew;
  }

  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or only takes its layout
    // params.
    return ViewDataBinding.<ActivitySettingNewBinding>inflateInternal(inflater, R.layout.activity_setting_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller must add the returned root view to a hierarchy.
    return ViewDataBinding.<ActivitySettingNewBinding>inflateInternal(inflater, R.layout.activity_setting_new, null, false, component);
  }

  public static ActivitySettingNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_setting_new.
    return (ActivitySettingNewBinding)bind(component, view, R.layout.activity_setting_new);
  }
}
