/*
 * Abstract data binding for the activity_prisavio_main layout, holding final references to 23
 * views plus a nested MeasurementsLayoutBinding for an included layout. Instances come from the
 * static inflate and bind methods. Each overload without a component passes DataBindingUtil's
 * default component to a deprecated overload, which hands R.layout.activity_prisavio_main to
 * ViewDataBinding. ActivityPrisavioMainBindingImpl extends the class, fills every field from its
 * binding array and invalidates and executes the nested binding together with this one.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBlack;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.CustomFontRegular;
import com.ck.health.ui.common.DefaultTitleView;

/**
 * Binding for activity_prisavio_main. Field names are the view IDs in camel case:
 * face_guide_check_btn becomes faceGuideCheckBtn, and IDs already in camel case, such as
 * warningLayout, stay as they are.
 */
@SuppressWarnings("unused")
public abstract class ActivityPrisavioMainBinding extends ViewDataBinding {
  @NonNull
  public final DefaultTitleView binahTitle;

  /**
   * Anything drawn to this TextureView needs its SurfaceTexture to be available first, and the
   * binding does not track that.
   */
  @NonNull
  public final TextureView cameraView;

  /**
   * faceCircle and fingerGuideView are ImageViews whose images the binding never sets, since the
   * layout has no expressions.
   */
  @NonNull
  public final ImageView faceCircle;

  /**
   * The two CheckBoxes keep their own checked state, and no binding variable mirrors it, so
   * listeners have to be set by the code holding the binding.
   */
  @NonNull
  public final CheckBox faceGuideCheckBtn;

  @NonNull
  public final ImageView faceGuideCloseBtn;

  @NonNull
  public final ConstraintLayout faceGuideLayout;

  @NonNull
  public final View faceGuideTitleAreaBody;

  @NonNull
  public final CheckBox fingerGuideCheckBtn;

  @NonNull
  public final ImageView fingerGuideCloseBtn;

  @NonNull
  public final ConstraintLayout fingerGuideLayout;

  @NonNull
  public final View fingerGuideTitleAreaBody;

  @NonNull
  public final ImageView fingerGuideView;

  /**
   * In the Impl, this ConstraintLayout is slot 1, the parent holding the included
   * measurements_layout, and its tag is cleared after mapping.
   */
  @NonNull
  public final ConstraintLayout measureLayout;

  /**
   * This is a binding, not a view; its root view comes from getRoot. The Impl registers it as a
   * contained binding, so invalidating or executing this binding carries over to it.
   */
  @NonNull
  public final MeasurementsLayoutBinding measurementsLayout;

  @NonNull
  public final CustomFontRegular measurementsState;

  @NonNull
  public final ConstraintLayout normalLayout;

  @NonNull
  public final View playButtonBody;

  @NonNull
  public final CustomFontBlack playButtonTxt;

  @NonNull
  public final CustomFontBold playTimerTxt;

  /**
   * Only a reference is kept here; progress and visibility are left to the code holding the
   * binding.
   */
  @NonNull
  public final ProgressBar progressbarBinah;

  @NonNull
  public final View stopButtonBody;

  @NonNull
  public final CustomFontBlack stopButtonTxt;

  @NonNull
  public final LinearLayout warningLayout;

  @NonNull
  public final CustomFontBold warningMessage;

  /**
   * Parameters follow alphabetical field order. ActivityPrisavioMainBindingImpl passes its binding
   * array slots in this same order, so reordering here means reordering there.
   */
  protected ActivityPrisavioMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DefaultTitleView binahTitle, TextureView cameraView, ImageView faceCircle,
      CheckBox faceGuideCheckBtn, ImageView faceGuideCloseBtn, ConstraintLayout faceGuideLayout,
      View faceGuideTitleAreaBody, CheckBox fingerGuideCheckBtn, ImageView fingerGuideCloseBtn,
      ConstraintLayout fingerGuideLayout, View fingerGuideTitleAreaBody,
      ImageView fingerGuideView, ConstraintLayout measureLayout,
      MeasurementsLayoutBinding measurementsLayout, CustomFontRegular measurementsState,
      ConstraintLayout normalLayout, View playButtonBody, CustomFontBlack playButtonTxt,
      CustomFontBold playTimerTxt, ProgressBar progressbarBinah, View stopButtonBody,
      CustomFontBlack stopButtonTxt, LinearLayout warningLayout, CustomFontBold warningMessage) {
    // The Impl passes 1 here: the one observed local field is measurementsLayout, at local field
    // id 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.binahTitle = binahTitle;
    this.cameraView = cameraView;
    this.faceCircle = faceCircle;
    this.faceGuideCheckBtn = faceGuideCheckBtn;
    this.faceGuideCloseBtn = faceGuideCloseBtn;
    this.faceGuideLayout = faceGuideLayout;
    this.faceGuideTitleAreaBody = faceGuideTitleAreaBody;
    this.fingerGuideCheckBtn = fingerGuideCheckBtn;
    this.fingerGuideCloseBtn = fingerGuideCloseBtn;
    this.fingerGuideLayout = fingerGuideLayout;
    this.fingerGuideTitleAreaBody = fingerGuideTitleAreaBody;
    this.fingerGuideView = fingerGuideView;
    this.measureLayout = measureLayout;
    // Stored as given; the Impl then calls setContainedBinding on it and forwards the lifecycle
    // owner to it.
    this.measurementsLayout = measurementsLayout;
    this.measurementsState = measurementsState;
    this.normalLayout = normalLayout;
    this.playButtonBody = playButtonBody;
    this.playButtonTxt = playButtonTxt;
    this.playTimerTxt = playTimerTxt;
    this.progressbarBinah = progressbarBinah;
    this.stopButtonBody = stopButtonBody;
    this.stopButtonTxt = stopButtonTxt;
    this.warningLayout = warningLayout;
    this.warningMessage = warningMessage;
  }

  @NonNull
  public static ActivityPrisavioMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrisavioMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The included measurements_layout is inflated as part of this layout, so its binding already
    // exists when this returns.
    return ViewDataBinding.<ActivityPrisavioMainBinding>inflateInternal(inflater, R.layout.activity_prisavio_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrisavioMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrisavioMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's own layout params are not resolved against a container.
    return ViewDataBinding.<ActivityPrisavioMainBinding>inflateInternal(inflater, R.layout.activity_prisavio_main, null, false, component);
  }

  public static ActivityPrisavioMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrisavioMainBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated activity_prisavio_main, and the cast relies on that.
    return (ActivityPrisavioMainBinding)bind(component, view, R.layout.activity_prisavio_main);
  }
}
