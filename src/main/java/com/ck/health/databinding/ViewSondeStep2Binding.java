/*
 * Gives typed access to the thirteen views of the second sonde step layout, all held in final
 * fields: a recording icon and red dot, a counter, a text pager, a next button and three bottom
 * message views among them. The static factories follow the same pattern as the other step
 * bindings: short overloads add the default component and defer to deprecated ones that call
 * inflateInternal or the generic bind with R.layout.view_sonde_step2.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ck.health.R;

public abstract class ViewSondeStep2Binding extends ViewDataBinding {

  @NonNull
  public final ImageView redDot;

  @NonNull
  public final LinearLayout sondeStep2BtmMsg;

  @NonNull
  public final TextView sondeStep2BtmMsg2;

  @NonNull
  public final LinearLayout sondeStep2BtmMsg3;

  @NonNull
  public final ImageView sondeStep2Close;

  @NonNull
  public final TextView sondeStep2Count;

  @NonNull
  public final LinearLayout sondeStep2CountLayout;

  @NonNull
  public final ConstraintLayout sondeStep2Header;

  @NonNull
  public final Button sondeStep2Next;

  @NonNull
  public final ImageView sondeStep2RecIcon;

  @NonNull
  public final TextView sondeStep2Subtitle;

  @NonNull
  public final ViewPager sondeStep2TextPager;

  @NonNull
  public final ConstraintLayout sondeStep2View;

  /**
   * Parameters arrive in alphabetical field order, and a subclass passing its located views has to
   * match that order positionally.
   */
  protected ViewSondeStep2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView redDot, LinearLayout sondeStep2BtmMsg, TextView sondeStep2BtmMsg2,
      LinearLayout sondeStep2BtmMsg3, ImageView sondeStep2Close, TextView sondeStep2Count,
      LinearLayout sondeStep2CountLayout, ConstraintLayout sondeStep2Header, Button sondeStep2Next,
      ImageView sondeStep2RecIcon, TextView sondeStep2Subtitle, ViewPager sondeStep2TextPager,
      ConstraintLayout sondeStep2View) {
    // The superclass receives the component, root and local field count before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.redDot = redDot;
    this.sondeStep2BtmMsg = sondeStep2BtmMsg;
    this.sondeStep2BtmMsg2 = sondeStep2BtmMsg2;
    this.sondeStep2BtmMsg3 = sondeStep2BtmMsg3;
    this.sondeStep2Close = sondeStep2Close;
    this.sondeStep2Count = sondeStep2Count;
    this.sondeStep2CountLayout = sondeStep2CountLayout;
    this.sondeStep2Header = sondeStep2Header;
    this.sondeStep2Next = sondeStep2Next;
    this.sondeStep2RecIcon = sondeStep2RecIcon;
    this.sondeStep2Subtitle = sondeStep2Subtitle;
    this.sondeStep2TextPager = sondeStep2TextPager;
    this.sondeStep2View = sondeStep2View;
  }

  @NonNull
  public static ViewSondeStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil.getDefaultComponent(), which is null when no default was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSondeStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A false attachToRoot with a non-null root still lets root shape the layout parameters
    // without adding the view.
    return ViewDataBinding.<ViewSondeStep2Binding>inflateInternal(inflater, R.layout.view_sonde_step2, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSondeStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSondeStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: no parent is given and nothing is attached.
    return ViewDataBinding.<ViewSondeStep2Binding>inflateInternal(inflater, R.layout.view_sonde_step2, null, false, component);
  }

  public static ViewSondeStep2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSondeStep2Binding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from view_sonde_step2; the generic bind's result is cast to this
    // type.
    return (ViewSondeStep2Binding)bind(component, view, R.layout.view_sonde_step2);
  }
}
