/*
 * Exposes the four views of the third sonde step layout: a Lottie animation view, a subtitle, a
 * title view and the root constraint layout. Factory methods inflate view_sonde_step3 or bind an
 * existing view of it, and each non-deprecated overload supplies DataBindingUtil's default
 * component to its deprecated twin.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ck.health.R;

public abstract class ViewSondeStep3Binding extends ViewDataBinding {

  /**
   * A Lottie library view rather than a framework widget, so callers drive the animation through
   * that library's API.
   */
  @NonNull
  public final LottieAnimationView sondeStep3Loading;

  @NonNull
  public final TextView sondeStep3Subtitle;

  @NonNull
  public final View sondeStep3Title;

  @NonNull
  public final ConstraintLayout sondeStep3View;

  /**
   * Stores the located views once; the field order matches the parameter order.
   */
  protected ViewSondeStep3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView sondeStep3Loading, TextView sondeStep3Subtitle, View sondeStep3Title,
      ConstraintLayout sondeStep3View) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sondeStep3Loading = sondeStep3Loading;
    this.sondeStep3Subtitle = sondeStep3Subtitle;
    this.sondeStep3Title = sondeStep3Title;
    this.sondeStep3View = sondeStep3View;
  }

  @NonNull
  public static ViewSondeStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass straight through to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSondeStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_sonde_step3 and returns its binding typed as this class.
    return ViewDataBinding.<ViewSondeStep3Binding>inflateInternal(inflater, R.layout.view_sonde_step3, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSondeStep3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSondeStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and leaves the view detached.
    return ViewDataBinding.<ViewSondeStep3Binding>inflateInternal(inflater, R.layout.view_sonde_step3, null, false, component);
  }

  public static ViewSondeStep3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSondeStep3Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic binding found for view_sonde_step3 to this type.
    return (ViewSondeStep3Binding)bind(component, view, R.layout.view_sonde_step3);
  }
}
