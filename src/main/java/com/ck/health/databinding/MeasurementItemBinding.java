/*
 * Binds the measurement_item layout: two custom font text views and a ProgressBar as final fields,
 * with no bindable variables, plus static factories that inflate or bind that layout id. The
 * overloads without a component use DataBindingUtil.getDefaultComponent and delegate to the
 * deprecated ones. MeasurementsLayoutBinding holds six instances of this binding, one per included
 * item, so callers fill each item through these fields.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBlack;
import com.ck.health.ui.common.CustomFontRegular;

public abstract class MeasurementItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontRegular measureExplication;

  @NonNull
  public final ProgressBar measureProgressbar;

  @NonNull
  public final CustomFontBlack measureValue;

  /**
   * Holds references only. Text and progress values are set by callers, since there are no
   * variables or expressions to rebind.
   */
  protected MeasurementItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontRegular measureExplication, ProgressBar measureProgressbar,
      CustomFontBlack measureValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.measureExplication = measureExplication;
    this.measureProgressbar = measureProgressbar;
    this.measureValue = measureValue;
  }

  /**
   * Inflates using the default component; with attachToRoot false, adding the view is left to the
   * caller.
   */
  @NonNull
  public static MeasurementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeasurementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeasurementItemBinding>inflateInternal(inflater, R.layout.measurement_item, root, attachToRoot, component);
  }

  @NonNull
  public static MeasurementItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and is never attached.
   */
  @NonNull
  @Deprecated
  public static MeasurementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MeasurementItemBinding>inflateInternal(inflater, R.layout.measurement_item, null, false, component);
  }

  /**
   * Binds a view already inflated from measurement_item instead of inflating a new one.
   */
  public static MeasurementItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeasurementItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (MeasurementItemBinding)bind(component, view, R.layout.measurement_item);
  }
}
