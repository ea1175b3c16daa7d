/*
 * Binds the measurements_layout layout: a HorizontalScrollView plus six nested
 * MeasurementItemBinding fields, one per included measurement_item. Each nested binding exposes
 * its own value text, explication text and ProgressBar. Static factories inflate or bind the
 * layout id, and the overloads without a component use DataBindingUtil.getDefaultComponent and
 * delegate to the deprecated ones. Callers reach an item's views in two steps, for example
 * heartRate.measureValue.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class MeasurementsLayoutBinding extends ViewDataBinding {
  /**
   * Each MeasurementItemBinding field is a full binding for one included item, not a View. Its own
   * root is the included view.
   */
  @NonNull
  public final MeasurementItemBinding bloodp;

  @NonNull
  public final MeasurementItemBinding heartRate;

  @NonNull
  public final MeasurementItemBinding respiration;

  @NonNull
  public final MeasurementItemBinding saturation;

  /**
   * The only field that is a plain view rather than a nested binding.
   */
  @NonNull
  public final HorizontalScrollView scrollview;

  @NonNull
  public final MeasurementItemBinding sdnn;

  @NonNull
  public final MeasurementItemBinding stressLevel;

  /**
   * Takes the six item bindings and the scroll view in alphabetical order of field name, and any
   * subclass must pass them in that order.
   */
  protected MeasurementsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MeasurementItemBinding bloodp, MeasurementItemBinding heartRate,
      MeasurementItemBinding respiration, MeasurementItemBinding saturation,
      HorizontalScrollView scrollview, MeasurementItemBinding sdnn,
      MeasurementItemBinding stressLevel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bloodp = bloodp;
    this.heartRate = heartRate;
    this.respiration = respiration;
    this.saturation = saturation;
    this.scrollview = scrollview;
    this.sdnn = sdnn;
    this.stressLevel = stressLevel;
  }

  /**
   * Inflates using the default component. With attachToRoot true, the new view is added to root.
   */
  @NonNull
  public static MeasurementsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeasurementsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeasurementsLayoutBinding>inflateInternal(inflater, R.layout.measurements_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MeasurementsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  @Deprecated
  public static MeasurementsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MeasurementsLayoutBinding>inflateInternal(inflater, R.layout.measurements_layout, null, false, component);
  }

  /**
   * Binds an already inflated measurements_layout view; the nested item bindings are reached
   * through the returned object.
   */
  public static MeasurementsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeasurementsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (MeasurementsLayoutBinding)bind(component, view, R.layout.measurements_layout);
  }
}
