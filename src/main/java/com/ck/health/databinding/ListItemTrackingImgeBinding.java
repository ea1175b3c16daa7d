/*
 * Binds the list_item_tracking_imge layout: four view fields, one bindable OnSingleClickListener
 * variable, and static inflate and bind factories for that layout id. The convenience factories
 * fill in the default binding component and pass through the deprecated overloads to
 * ViewDataBinding. ListItemTrackingImgeBindingImpl extends this class, supplies the view
 * references and applies the listener to both delImageBtn and imageItemConstraint. As a result,
 * one listener receives clicks from both views.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.base.OnSingleClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ListItemTrackingImgeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView delImageBtn;

  @NonNull
  public final ConstraintLayout imageItemConstraint;

  @NonNull
  public final RoundedImageView selectImage;

  @NonNull
  public final ImageView selectImageBtn;

  /**
   * Holds the last listener given to the setter. It is null until one is set and is read by
   * getOnSingleClickListener.
   */
  @Bindable
  protected OnSingleClickListener mOnSingleClickListener;

  /**
   * Views come from the subclass's mapped array: delImageBtn from slot 1, imageItemConstraint from
   * slot 0, selectImage from slot 2 and selectImageBtn from slot 3.
   */
  protected ListItemTrackingImgeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView delImageBtn, ConstraintLayout imageItemConstraint,
      RoundedImageView selectImage, ImageView selectImageBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delImageBtn = delImageBtn;
    this.imageItemConstraint = imageItemConstraint;
    this.selectImage = selectImage;
    this.selectImageBtn = selectImageBtn;
  }

  /**
   * Implementations record the listener, mark it dirty and schedule a rebind; both views pick it
   * up on the next executeBindings.
   */
  public abstract void setOnSingleClickListener(@Nullable OnSingleClickListener onSingleClickListener);

  @Nullable
  public OnSingleClickListener getOnSingleClickListener() {
    return mOnSingleClickListener;
  }

  /**
   * Inflates using the default component. attachToRoot decides whether the new view is added to
   * root.
   */
  @NonNull
  public static ListItemTrackingImgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemTrackingImgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemTrackingImgeBinding>inflateInternal(inflater, R.layout.list_item_tracking_imge, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemTrackingImgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ListItemTrackingImgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemTrackingImgeBinding>inflateInternal(inflater, R.layout.list_item_tracking_imge, null, false, component);
  }

  public static ListItemTrackingImgeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view from list_item_tracking_imge; the cast assumes the library returns this
   * type for it.
   */
  @Deprecated
  public static ListItemTrackingImgeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemTrackingImgeBinding)bind(component, view, R.layout.list_item_tracking_imge);
  }
}
