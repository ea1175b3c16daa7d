/*
 * Exposes the five views of the first sonde step layout as final fields set once in the
 * constructor: a close icon, two text views, a title view and the root constraint layout. The
 * static inflate and bind methods turn R.layout.view_sonde_step1 into a binding, and the variants
 * without a component first fetch DataBindingUtil's default one.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class ViewSondeStep1Binding extends ViewDataBinding {

  @NonNull
  public final ImageView sondeStep1Close;

  @NonNull
  public final TextView sondeStep1Count;

  @NonNull
  public final TextView sondeStep1Subtitle;

  @NonNull
  public final View sondeStep1Title;

  @NonNull
  public final ConstraintLayout sondeStep1View;

  /**
   * Each argument is stored as is, and the fields never change after construction.
   */
  protected ViewSondeStep1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView sondeStep1Close, TextView sondeStep1Count, TextView sondeStep1Subtitle,
      View sondeStep1Title, ConstraintLayout sondeStep1View) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sondeStep1Close = sondeStep1Close;
    this.sondeStep1Count = sondeStep1Count;
    this.sondeStep1Subtitle = sondeStep1Subtitle;
    this.sondeStep1Title = sondeStep1Title;
    this.sondeStep1View = sondeStep1View;
  }

  @NonNull
  public static ViewSondeStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Used when a parent is known; attachToRoot decides whether the new view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSondeStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through data binding and returns the generated binding
    // typed as this class.
    return ViewDataBinding.<ViewSondeStep1Binding>inflateInternal(inflater, R.layout.view_sonde_step1, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSondeStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no root, the inflated view's layout parameters come from no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSondeStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewSondeStep1Binding>inflateInternal(inflater, R.layout.view_sonde_step1, null, false, component);
  }

  public static ViewSondeStep1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSondeStep1Binding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for a view already inflated from view_sonde_step1.
    return (ViewSondeStep1Binding)bind(component, view, R.layout.view_sonde_step1);
  }
}
