/*
 * Binds the list_item_tutorial layout to its root ConstraintLayout and one ImageView, with no
 * bindable variables, and provides static inflate and bind factories for that layout id. Overloads
 * without a component use DataBindingUtil.getDefaultComponent and delegate to the deprecated ones,
 * which call ViewDataBinding.inflateInternal or ViewDataBinding.bind. A concrete subclass passes
 * in the two views.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class ListItemTutorialBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemConstraint;

  @NonNull
  public final ImageView tutorialContent;

  /**
   * Both views are stored as final fields, so callers reach them directly after inflating. There
   * are no variables to set and nothing to rebind.
   */
  protected ListItemTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout itemConstraint, ImageView tutorialContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemConstraint = itemConstraint;
    this.tutorialContent = tutorialContent;
  }

  /**
   * Inflates using the default component. If attachToRoot is false, the view is not added to root.
   */
  @NonNull
  public static ListItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemTutorialBinding>inflateInternal(inflater, R.layout.list_item_tutorial, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  @Deprecated
  public static ListItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemTutorialBinding>inflateInternal(inflater, R.layout.list_item_tutorial, null, false, component);
  }

  /**
   * Wraps a view already inflated from list_item_tutorial instead of inflating again.
   */
  public static ListItemTutorialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemTutorialBinding)bind(component, view, R.layout.list_item_tutorial);
  }
}
