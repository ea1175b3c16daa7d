/*
 * Holds final references to every view of the activity_permission layout, so calling code can
 * reach those views without looking them up. The protected constructor takes the views in
 * alphabetical field order and stores each one. The static inflate and bind factories create or
 * attach an instance for R.layout.activity_permission. The overloads without a component parameter
 * supply DataBindingUtil's default component, then delegate to the deprecated overloads that take
 * a component, which call into ViewDataBinding to inflate or bind. The concrete subclass fills the
 * fields from the mapped view tree.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBlack;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.CustomFontRegular;

public abstract class ActivityPermissionBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontRegular appAuthInfo;

  @NonNull
  public final CustomFontRegular appAuthInfo2;

  /**
   * Each permission row (bluetooth, camera, cloud, eye, phone and query) adds four fields: a plain
   * View body, an ImageView, a CustomFontBlack title and a CustomFontRegular subtitle.
   */
  @NonNull
  public final View bluetoothBody;

  @NonNull
  public final ImageView bluetoothImage;

  @NonNull
  public final CustomFontRegular bluetoothSubText;

  @NonNull
  public final CustomFontBlack bluetoothTitleText;

  @NonNull
  public final View cameraBody;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final CustomFontRegular cameraSubText;

  @NonNull
  public final CustomFontBlack cameraTitleText;

  @NonNull
  public final View cloudBody;

  @NonNull
  public final ImageView cloudImage;

  @NonNull
  public final CustomFontRegular cloudSubText;

  @NonNull
  public final CustomFontBlack cloudTitleText;

  @NonNull
  public final View confirmBody;

  @NonNull
  public final CustomFontBold confirmText;

  @NonNull
  public final View eyeBody;

  @NonNull
  public final ImageView eyeImage;

  @NonNull
  public final CustomFontRegular eyeSubText;

  @NonNull
  public final CustomFontBlack eyeTitleText;

  @NonNull
  public final View infoBody;

  /**
   * The two Guidelines, leftGuide and rightGuide, are layout anchors only; they are kept here
   * because they carry ids, and they show no content.
   */
  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final CustomFontBold notiText;

  @NonNull
  public final View phoneBody;

  @NonNull
  public final ImageView phoneImage;

  @NonNull
  public final CustomFontRegular phoneSubText;

  @NonNull
  public final CustomFontBlack phoneTitleText;

  @NonNull
  public final View queryBody;

  @NonNull
  public final ImageView queryImage;

  @NonNull
  public final CustomFontRegular querySubText;

  @NonNull
  public final CustomFontBlack queryTitleText;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final CustomFontRegular titleSubText;

  @NonNull
  public final CustomFontBlack titleText;

  /**
   * The view parameters come in the same alphabetical order as the fields, so a subclass must pass
   * its mapped slots in that order and not in layout order. _localFieldCount is the number of
   * observed fields, which the superclass sizes its listeners by.
   */
  protected ActivityPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontRegular appAuthInfo, CustomFontRegular appAuthInfo2, View bluetoothBody,
      ImageView bluetoothImage, CustomFontRegular bluetoothSubText,
      CustomFontBlack bluetoothTitleText, View cameraBody, ImageView cameraImage,
      CustomFontRegular cameraSubText, CustomFontBlack cameraTitleText, View cloudBody,
      ImageView cloudImage, CustomFontRegular cloudSubText, CustomFontBlack cloudTitleText,
      View confirmBody, CustomFontBold confirmText, View eyeBody, ImageView eyeImage,
      CustomFontRegular eyeSubText, CustomFontBlack eyeTitleText, View infoBody,
      Guideline leftGuide, CustomFontBold notiText, View phoneBody, ImageView phoneImage,
      CustomFontRegular phoneSubText, CustomFontBlack phoneTitleText, View queryBody,
      ImageView queryImage, CustomFontRegular querySubText, CustomFontBlack queryTitleText,
      Guideline rightGuide, CustomFontRegular titleSubText, CustomFontBlack titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appAuthInfo = appAuthInfo;
    this.appAuthInfo2 = appAuthInfo2;
    this.bluetoothBody = bluetoothBody;
    this.bluetoothImage = bluetoothImage;
    this.bluetoothSubText = bluetoothSubText;
    this.bluetoothTitleText = bluetoothTitleText;
    this.cameraBody = cameraBody;
    this.cameraImage = cameraImage;
    this.cameraSubText = cameraSubText;
    this.cameraTitleText = cameraTitleText;
    this.cloudBody = cloudBody;
    this.cloudImage = cloudImage;
    this.cloudSubText = cloudSubText;
    this.cloudTitleText = cloudTitleText;
    this.confirmBody = confirmBody;
    this.confirmText = confirmText;
    this.eyeBody = eyeBody;
    this.eyeImage = eyeImage;
    this.eyeSubText = eyeSubText;
    this.eyeTitleText = eyeTitleText;
    this.infoBody = infoBody;
    this.leftGuide = leftGuide;
    this.notiText = notiText;
    this.phoneBody = phoneBody;
    this.phoneImage = phoneImage;
    this.phoneSubText = phoneSubText;
    this.phoneTitleText = phoneTitleText;
    this.queryBody = queryBody;
    this.queryImage = queryImage;
    this.querySubText = querySubText;
    this.queryTitleText = queryTitleText;
    this.rightGuide = rightGuide;
    this.titleSubText = titleSubText;
    this.titleText = titleText;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so a caller that does not set one gets the same result as the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_permission under root. When attachToRoot is false, root is used
    // only for layout parameters and the caller must add the returned root view.
    return ViewDataBinding.<ActivityPermissionBinding>inflateInternal(inflater, R.layout.activity_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root view has no parent until
    // the caller adds it.
    return ViewDataBinding.<ActivityPermissionBinding>inflateInternal(inflater, R.layout.activity_permission, null, false, component);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that has already been inflated from R.layout.activity_permission; the result is
    // cast to this type.
    return (ActivityPermissionBinding)bind(component, view, R.layout.activity_permission);
  }
}
