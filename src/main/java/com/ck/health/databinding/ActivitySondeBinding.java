/*
 * Gives typed access to the activity_sonde layout. Its three fields are not views but the bindings
 * of three included step layouts, so callers reach step views through sondeStep1, sondeStep2 and
 * sondeStep3. The inflate and bind overloads pass R.layout.activity_sonde to the data binding
 * library and forward the default component when none is given.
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

public abstract class ActivitySondeBinding extends ViewDataBinding {
  /**
   * Each field is a nested binding whose own fields give the views inside that step.
   */
  @NonNull
  public final ViewSondeStep1Binding sondeStep1;

  @NonNull
  public final ViewSondeStep2Binding sondeStep2;

  @NonNull
  public final ViewSondeStep3Binding sondeStep3;

  /**
   * _localFieldCount covers the observed step bindings; ActivitySondeBindingImpl passes 3, one for
   * each step.
   */
  protected ActivitySondeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewSondeStep1Binding sondeStep1, ViewSondeStep2Binding sondeStep2,
      ViewSondeStep3Binding sondeStep3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sondeStep1 = sondeStep1;
    this.sondeStep2 = sondeStep2;
    this.sondeStep3 = sondeStep3;
  }

  @NonNull
  public static ActivitySondeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySondeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySondeBinding>inflateInternal(inflater, R.layout.activity_sonde, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySondeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySondeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller must place the returned root.
    return ViewDataBinding.<ActivitySondeBinding>inflateInternal(inflater, R.layout.activity_sonde, null, false, component);
  }

  public static ActivitySondeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySondeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that came from activity_sonde.
    return (ActivitySondeBinding)bind(component, view, R.layout.activity_sonde);
  }
}
