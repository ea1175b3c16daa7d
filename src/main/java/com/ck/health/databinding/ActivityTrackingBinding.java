/*
 * Holds typed references to the views of the activity_tracking layout and provides static
 * factories that either inflate that layout or wrap a view tree already built from it. The
 * overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one. The inflate overloads end in ViewDataBinding.inflateInternal
 * and bind ends in the base bind, both keyed by R.layout.activity_tracking. The class is abstract:
 * a concrete subclass must locate every view and pass them to the constructor in its declared
 * parameter order, after which the final fields never change.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ck.health.R;
import com.ck.health.ui.common.CustomFontBlack;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.CustomFontRBBlack;
import com.ck.health.ui.common.CustomFontRegular;
import com.ck.health.ui.common.DefaultTitleView;

public abstract class ActivityTrackingBinding extends ViewDataBinding {
  /**
   * The ascent, average velocity, calorie, descent, heart rate, variable calorie, variable heart
   * rate and walking distance readings each pair a CustomFontBlack value field with a
   * CustomFontRBBlack field named with a Unit suffix.
   */
  public final CustomFontBlack ascentDistance;

  public final CustomFontRBBlack ascentDistanceUnit;

  public final CustomFontBlack averageVelocity;

  public final CustomFontRBBlack averageVelocityUnit;

  public final CustomFontBlack calorie;

  public final CustomFontRBBlack calorieUnit;

  /**
   * Declared as a plain View, like historySaveBody, profileBody, saveCloseBtn and
   * trackingTimeBody, so code needing a narrower widget type must cast it.
   */
  public final View confirmBody;

  public final CustomFontBold confirmText;

  public final RelativeLayout contentBtnView;

  public final RelativeLayout contentOpen;

  public final CustomFontBlack descentDistance;

  public final CustomFontRBBlack descentDistanceUnit;

  public final LinearLayout gpsTrackingLayout;

  public final CustomFontBlack heartRate;

  public final CustomFontRBBlack heartRateUnit;

  /**
   * The history text fields are CustomFontRegular views, separate from the CustomFontBlack live
   * reading fields above.
   */
  public final CustomFontRegular historyAscentText;

  public final CustomFontRegular historyAverageVelocityText;

  public final LinearLayout historyBody;

  public final CustomFontRegular historyCalorieText;

  public final CustomFontBold historyCommentSaveBtn;

  public final CustomFontRegular historyDescentText;

  public final CustomFontRegular historyDistanceText;

  public final EditText historyEditText;

  public final CustomFontRegular historyHeartRateText;

  public final View historySaveBody;

  /**
   * The five feeling icons are constructor parameters in alphabetical order (Awesome, Happy, Low,
   * Ok, Sore), so a subclass must pass them in that order, not in the order they appear in the
   * layout.
   */
  public final ImageView historySelectFeelingAwesome;

  public final ImageView historySelectFeelingHappy;

  public final ImageView historySelectFeelingLow;

  public final ImageView historySelectFeelingOk;

  public final ImageView historySelectFeelingSore;

  /**
   * One of two RecyclerViews in this binding; the other is selectImageInventory.
   */
  public final RecyclerView historySelectImageInventory;

  public final View profileBody;

  public final ImageView profileImage;

  public final CustomFontBold profileNameTxt;

  public final CustomFontRegular profileTimeTxt;

  public final View saveCloseBtn;

  public final CustomFontBold saveTrackingTitleTextAscent;

  public final CustomFontBold saveTrackingTitleTextAverageSpeed;

  public final CustomFontBold saveTrackingTitleTextDescent;

  public final CustomFontBold saveTrackingTitleTextDistance;

  public final CustomFontBold saveTrackingTitleTextEnergy;

  public final CustomFontBold saveTrackingTitleTextHeartRate;

  public final RecyclerView selectImageInventory;

  public final LinearLayout timerTrackingLayout;

  public final RelativeLayout titleLay;

  public final CustomFontBold titleText;

  public final CustomFontBold trackingDataDelete;

  public final CustomFontBold trackingNameTxt;

  public final ConstraintLayout trackingSaveLayout;

  public final CustomFontBlack trackingText;

  public final LinearLayout trackingTextBody;

  public final View trackingTimeBody;

  public final ImageView trackingTimeStateBtn;

  public final CustomFontRBBlack trackingTimeText;

  /**
   * The only field typed as DefaultTitleView.
   */
  public final DefaultTitleView trackingTitle;

  public final ConstraintLayout trackingWorkingLayout;

  public final CustomFontBlack variableCalorie;

  public final CustomFontRBBlack variableCalorieUnit;

  public final CustomFontBlack variableHeartRate;

  public final CustomFontRBBlack variableHeartRateUnit;

  public final CustomFontBlack walkingDistance;

  public final CustomFontRBBlack walkingDistanceUnit;

  /**
   * Parameters follow the alphabetical order of the fields and many share a type, so passing two
   * same-typed views in swapped positions still compiles but wires each field to the wrong view.
   * _localFieldCount goes straight to the base class.
   */
  protected ActivityTrackingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontBlack ascentDistance, CustomFontRBBlack ascentDistanceUnit,
      CustomFontBlack averageVelocity, CustomFontRBBlack averageVelocityUnit,
      CustomFontBlack calorie, CustomFontRBBlack calorieUnit, View confirmBody,
      CustomFontBold confirmText, RelativeLayout contentBtnView, RelativeLayout contentOpen,
      CustomFontBlack descentDistance, CustomFontRBBlack descentDistanceUnit,
      LinearLayout gpsTrackingLayout, CustomFontBlack heartRate, CustomFontRBBlack heartRateUnit,
      CustomFontRegular historyAscentText, CustomFontRegular historyAverageVelocityText,
      LinearLayout historyBody, CustomFontRegular historyCalorieText,
      CustomFontBold historyCommentSaveBtn, CustomFontRegular historyDescentText,
      CustomFontRegular historyDistanceText, EditText historyEditText,
      CustomFontRegular historyHeartRateText, View historySaveBody,
      ImageView historySelectFeelingAwesome, ImageView historySelectFeelingHappy,
      ImageView historySelectFeelingLow, ImageView historySelectFeelingOk,
      ImageView historySelectFeelingSore, RecyclerView historySelectImageInventory,
      View profileBody, ImageView profileImage, CustomFontBold profileNameTxt,
      CustomFontRegular profileTimeTxt, View saveCloseBtn,
      CustomFontBold saveTrackingTitleTextAscent,
      CustomFontBold saveTrackingTitleTextAverageSpeed,
      CustomFontBold saveTrackingTitleTextDescent,
      CustomFontBold saveTrackingTitleTextDistance, CustomFontBold saveTrackingTitleTextEnergy,
      CustomFontBold saveTrackingTitleTextHeartRate, RecyclerView selectImageInventory,
      LinearLayout timerTrackingLayout, RelativeLayout titleLay, CustomFontBold titleText,
      CustomFontBold trackingDataDelete, CustomFontBold trackingNameTxt,
      ConstraintLayout trackingSaveLayout, CustomFontBlack trackingText,
      LinearLayout trackingTextBody, View trackingTimeBody, ImageView trackingTimeStateBtn,
      CustomFontRBBlack trackingTimeText, DefaultTitleView trackingTitle,
      ConstraintLayout trackingWorkingLayout, CustomFontBlack variableCalorie,
      CustomFontRBBlack variableCalorieUnit, CustomFontBlack variableHeartRate,
      CustomFontRBBlack variableHeartRateUnit, CustomFontBlack walkingDistance,
      CustomFontRBBlack walkingDistanceUnit) {
    // Java requires the superclass constructor first; the base class receives the component and
    // root before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.ascentDistance = ascentDistance;
    this.ascentDistanceUnit = ascentDistanceUnit;
    this.averageVelocity = averageVelocity;
    this.averageVelocityUnit = averageVelocityUnit;
    this.calorie = calorie;
    this.calorieUnit = calorieUnit;
    this.confirmBody = confirmBody;
    this.confirmText = confirmText;
    this.contentBtnView = contentBtnView;
    this.contentOpen = contentOpen;
    this.descentDistance = descentDistance;
    this.descentDistanceUnit = descentDistanceUnit;
    this.gpsTrackingLayout = gpsTrackingLayout;
    this.heartRate = heartRate;
    this.heartRateUnit = heartRateUnit;
    this.historyAscentText = historyAscentText;
    this.historyAverageVelocityText = historyAverageVelocityText;
    this.historyBody = historyBody;
    this.historyCalorieText = historyCalorieText;
    this.historyCommentSaveBtn = historyCommentSaveBtn;
    this.historyDescentText = historyDescentText;
    this.historyDistanceText = historyDistanceText;
    this.historyEditText = historyEditText;
    this.historyHeartRateText = historyHeartRateText;
    this.historySaveBody = historySaveBody;
    this.historySelectFeelingAwesome = historySelectFeelingAwesome;
    this.historySelectFeelingHappy = historySelectFeelingHappy;
    this.historySelectFeelingLow = historySelectFeelingLow;
    this.historySelectFeelingOk = historySelectFeelingOk;
    this.historySelectFeelingSore = historySelectFeelingSore;
    this.historySelectImageInventory = historySelectImageInventory;
    this.profileBody = profileBody;
    this.profileImage = profileImage;
    this.profileNameTxt = profileNameTxt;
    this.profileTimeTxt = profileTimeTxt;
    this.saveCloseBtn = saveCloseBtn;
    this.saveTrackingTitleTextAscent = saveTrackingTitleTextAscent;
    this.saveTrackingTitleTextAverageSpeed = saveTrackingTitleTextAverageSpeed;
    this.saveTrackingTitleTextDescent = saveTrackingTitleTextDescent;
    this.saveTrackingTitleTextDistance = saveTrackingTitleTextDistance;
    this.saveTrackingTitleTextEnergy = saveTrackingTitleTextEnergy;
    this.saveTrackingTitleTextHeartRate = saveTrackingTitleTextHeartRate;
    this.selectImageInventory = selectImageInventory;
    this.timerTrackingLayout = timerTrackingLayout;
    this.titleLay = titleLay;
    this.titleText = titleText;
    this.trackingDataDelete = trackingDataDelete;
    this.trackingNameTxt = trackingNameTxt;
    this.trackingSaveLayout = trackingSaveLayout;
    this.trackingText = trackingText;
    this.trackingTextBody = trackingTextBody;
    this.trackingTimeBody = trackingTimeBody;
    this.trackingTimeStateBtn = trackingTimeStateBtn;
    this.trackingTimeText = trackingTimeText;
    this.trackingTitle = trackingTitle;
    this.trackingWorkingLayout = trackingWorkingLayout;
    this.variableCalorie = variableCalorie;
    this.variableCalorieUnit = variableCalorieUnit;
    this.variableHeartRate = variableHeartRate;
    this.variableHeartRateUnit = variableHeartRateUnit;
    this.walkingDistance = walkingDistance;
    this.walkingDistanceUnit = walkingDistanceUnit;
  }

  /**
   * Common entry point: uses the default binding component, and root only supplies layout
   * parameters unless attachToRoot is true.
   */
  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so both paths inflate the same layout through the
    // same code.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller supply its own binding component in place of the default one.
   */
  @Deprecated
  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type; the layout id ties this binding to
    // activity_tracking.
    return ViewDataBinding.<ActivityTrackingBinding>inflateInternal(inflater, R.layout.activity_tracking, root, attachToRoot, component);
  }

  /**
   * For callers without a parent view, such as an activity that sets the returned root as its
   * content.
   */
  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves to the two-argument overload below, which supplies a null parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is left detached and its XML
    // layout parameters have no parent to be resolved against.
    return ViewDataBinding.<ActivityTrackingBinding>inflateInternal(inflater, R.layout.activity_tracking, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_tracking instead of inflating a new one.
   */
  public static ActivityTrackingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTrackingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base bind returns an ActivityTrackingBinding for this layout id.
    return (ActivityTrackingBinding)bind(component, view, R.layout.activity_tracking);
  }
}
