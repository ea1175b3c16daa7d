/*
 * Gives typed access to the views of the activity_setting layout. The static inflate and bind
 * methods hand R.layout.activity_setting to the AndroidX data binding library, which builds the
 * concrete subclass; that subclass passes each located view into the protected constructor, which
 * stores it in a final field. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, so every path ends in
 * inflateInternal or ViewDataBinding.bind. No variables or expressions are declared, so after
 * creation the object only holds view references.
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
import com.ck.health.ui.common.CustomFontRegular;
import com.ck.health.ui.common.DefaultTitleView;

/**
 * Abstract, so callers get instances only through inflate or bind; the fields are final and set
 * once in the constructor, so a binding always points at the views of one inflated tree.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final View settingAdInfoOnBtn;

  @NonNull
  public final CustomFontBold settingAdInfoOnText;

  @NonNull
  public final CustomFontBold settingBloodUnitText;

  @NonNull
  public final CustomFontRegular settingBloodUnitTextValue;

  @NonNull
  public final View settingKeepScreenOnBtn;

  @NonNull
  public final CustomFontBold settingKeepScreenOnText;

  @NonNull
  public final View settingMarketingPurposesOnBtn;

  @NonNull
  public final CustomFontBold settingMarketingPurposesOnText;

  @NonNull
  public final View settingMarketingPurposesSub1OnBtn;

  @NonNull
  public final CustomFontBold settingMarketingPurposesSub1OnText;

  @NonNull
  public final View settingMarketingPurposesSub2OnBtn;

  @NonNull
  public final CustomFontBold settingMarketingPurposesSub2OnText;

  @NonNull
  public final View settingMarketingPurposesSub3OnBtn;

  @NonNull
  public final CustomFontBold settingMarketingPurposesSub3OnText;

  @NonNull
  public final View settingMarketingPurposesSub4OnBtn;

  @NonNull
  public final CustomFontBold settingMarketingPurposesSub4OnText;

  /**
   * The night notification row has four views: this button, an icon View, a CustomFontBold label
   * and a CustomFontRegular note.
   */
  @NonNull
  public final View settingNightNotiOnBtn;

  @NonNull
  public final View settingNightNotiOnIcon;

  @NonNull
  public final CustomFontBold settingNightNotiOnText;

  @NonNull
  public final CustomFontRegular settingNightNotiOnTextNoti;

  @NonNull
  public final View settingNotiOnBtn;

  @NonNull
  public final CustomFontBold settingNotiOnText;

  @NonNull
  public final View settingStepAutoOnBtn;

  @NonNull
  public final CustomFontBold settingStepAutoOnText;

  /**
   * The temperature, blood and general unit rows each pair a CustomFontBold label with a
   * CustomFontRegular value view, named with the same prefix plus TextValue.
   */
  @NonNull
  public final CustomFontBold settingTemperatureUnitText;

  @NonNull
  public final CustomFontRegular settingTemperatureUnitTextValue;

  @NonNull
  public final View settingThirdPartiesOnBtn;

  @NonNull
  public final CustomFontBold settingThirdPartiesOnText;

  /**
   * The only field of type DefaultTitleView.
   */
  @NonNull
  public final DefaultTitleView settingTitle;

  @NonNull
  public final CustomFontBold settingUnitText;

  @NonNull
  public final CustomFontRegular settingUnitTextValue;

  /**
   * Parameters follow alphabetical field order, not layout order, and are assigned by position;
   * swapping two View-typed arguments in a subclass would still compile but put the wrong view in
   * a field.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View settingAdInfoOnBtn, CustomFontBold settingAdInfoOnText,
      CustomFontBold settingBloodUnitText, CustomFontRegular settingBloodUnitTextValue,
      View settingKeepScreenOnBtn, CustomFontBold settingKeepScreenOnText,
      View settingMarketingPurposesOnBtn, CustomFontBold settingMarketingPurposesOnText,
      View settingMarketingPurposesSub1OnBtn, CustomFontBold settingMarketingPurposesSub1OnText,
      View settingMarketingPurposesSub2OnBtn, CustomFontBold settingMarketingPurposesSub2OnText,
      View settingMarketingPurposesSub3OnBtn, CustomFontBold settingMarketingPurposesSub3OnText,
      View settingMarketingPurposesSub4OnBtn, CustomFontBold settingMarketingPurposesSub4OnText,
      View settingNightNotiOnBtn, View settingNightNotiOnIcon, CustomFontBold settingNightNotiOnText,
      CustomFontRegular settingNightNotiOnTextNoti, View settingNotiOnBtn,
      CustomFontBold settingNotiOnText, View settingStepAutoOnBtn,
      CustomFontBold settingStepAutoOnText, CustomFontBold settingTemperatureUnitText,
      CustomFontRegular settingTemperatureUnitTextValue, View settingThirdPartiesOnBtn,
      CustomFontBold settingThirdPartiesOnText, DefaultTitleView settingTitle,
      CustomFontBold settingUnitText, CustomFontRegular settingUnitTextValue) {
    // _localFieldCount sets how many observable local fields the base class tracks;
    // ActivitySettingBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.settingAdInfoOnBtn = settingAdInfoOnBtn;
    this.settingAdInfoOnText = settingAdInfoOnText;
    this.settingBloodUnitText = settingBloodUnitText;
    this.settingBloodUnitTextValue = settingBloodUnitTextValue;
    this.settingKeepScreenOnBtn = settingKeepScreenOnBtn;
    this.settingKeepScreenOnText = settingKeepScreenOnText;
    this.settingMarketingPurposesOnBtn = settingMarketingPurposesOnBtn;
    this.settingMarketingPurposesOnText = settingMarketingPurposesOnText;
    this.settingMarketingPurposesSub1OnBtn = settingMarketingPurposesSub1OnBtn;
    this.settingMarketingPurposesSub1OnText = settingMarketingPurposesSub1OnText;
    this.settingMarketingPurposesSub2OnBtn = settingMarketingPurposesSub2OnBtn;
    this.settingMarketingPurposesSub2OnText = settingMarketingPurposesSub2OnText;
    this.settingMarketingPurposesSub3OnBtn = settingMarketingPurposesSub3OnBtn;
    this.settingMarketingPurposesSub3OnText = settingMarketingPurposesSub3OnText;
    this.settingMarketingPurposesSub4OnBtn = settingMarketingPurposesSub4OnBtn;
    this.settingMarketingPurposesSub4OnText = settingMarketingPurposesSub4OnText;
    this.settingNightNotiOnBtn = settingNightNotiOnBtn;
    this.settingNightNotiOnIcon = settingNightNotiOnIcon;
    this.settingNightNotiOnText = settingNightNotiOnText;
    this.settingNightNotiOnTextNoti = settingNightNotiOnTextNoti;
    this.settingNotiOnBtn = settingNotiOnBtn;
    this.settingNotiOnText = settingNotiOnText;
    this.settingStepAutoOnBtn = settingStepAutoOnBtn;
    this.settingStepAutoOnText = settingStepAutoOnText;
    this.settingTemperatureUnitText = settingTemperatureUnitText;
    this.settingTemperatureUnitTextValue = settingTemperatureUnitTextValue;
    this.settingThirdPartiesOnBtn = settingThirdPartiesOnBtn;
    this.settingThirdPartiesOnText = settingThirdPartiesOnText;
    this.settingTitle = settingTitle;
    this.settingUnitText = settingUnitText;
    this.settingUnitTextValue = settingUnitTextValue;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_setting and returns the binding attached to its
    // root view.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards the default component, leading to inflation with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, no parent layout params are applied, and the caller must
    // place the returned root view in a hierarchy.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library choose the matching binding class; the cast holds only for a
    // view that came from activity_setting.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
