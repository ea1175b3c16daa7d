/*
 * Binds the list_item_sondetext layout to three view fields, with no bindable variables, and
 * supplies static inflate and bind factories for that layout id. Each factory without a component
 * fills in DataBindingUtil.getDefaultComponent and delegates to the deprecated overload, which
 * calls into ViewDataBinding. ListItemSondetextBindingImpl extends this class and supplies the
 * view references.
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

public abstract class ListItemSondetextBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentText;

  @NonNull
  public final ConstraintLayout itemConstraint;

  @NonNull
  public final ImageView topIcon;

  /**
   * Views arrive already cast by the subclass from its mapped array: contentText from slot 2,
   * itemConstraint from slot 0 and topIcon from slot 1.
   */
  protected ListItemSondetextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentText, ConstraintLayout itemConstraint, ImageView topIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
    this.itemConstraint = itemConstraint;
    this.topIcon = topIcon;
  }

  /**
   * Inflates using the default component. With attachToRoot false, root only supplies layout
   * params.
   */
  @NonNull
  public static ListItemSondetextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemSondetextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemSondetextBinding>inflateInternal(inflater, R.layout.list_item_sondetext, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemSondetextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detached with a null parent, passing attachToRoot false since there is nothing to
   * attach to.
   */
  @NonNull
  @Deprecated
  public static ListItemSondetextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemSondetextBinding>inflateInternal(inflater, R.layout.list_item_sondetext, null, false, component);
  }

  /**
   * Binds a view already inflated from list_item_sondetext, and casts the result to this type.
   */
  public static ListItemSondetextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSondetextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemSondetextBinding)bind(component, view, R.layout.list_item_sondetext);
  }
}
