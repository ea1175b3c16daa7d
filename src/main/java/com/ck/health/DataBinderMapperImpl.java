/*
 * Turns an inflated view plus a layout resource id into the matching ViewDataBinding subclass for
 * this package's 27 layouts. It also answers the reverse and name lookups that the data binding
 * library's DataBinderMapper contract asks for. A layout id is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP into a small local number, and the switch in getDataBinder picks the
 * binding class from it. The view's tag must then match that layout's tag string before the
 * binding is built. getLayoutId goes the opposite way, from tag string to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup. All tables are static, filled
 * once during class initialisation and only read afterwards.
 */
package com.ck.health;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ck.health.databinding.ActivityCommonWebBindingImpl;
import com.ck.health.databinding.ActivityPrisavioMainBindingImpl;
import com.ck.health.databinding.ActivityDeviceBindingImpl;
import com.ck.health.databinding.ActivityMainBindingImpl;
import com.ck.health.databinding.ActivityPermissionBindingImpl;
import com.ck.health.databinding.ActivityPermissionNewBindingImpl;
import com.ck.health.databinding.ActivitySettingBindingImpl;
import com.ck.health.databinding.ActivitySettingNewBindingImpl;
import com.ck.health.databinding.ActivitySondeBindingImpl;
import com.ck.health.databinding.ActivitySplashBindingImpl;
import com.ck.health.databinding.ActivityTestBindingImpl;
import com.ck.health.databinding.ActivityTrackingBindingImpl;
import com.ck.health.databinding.LayoutSettingNewBindingImpl;
import com.ck.health.databinding.ListItemDeviceDialogBindingImpl;
import com.ck.health.databinding.ListItemDeviceProfileBindingImpl;
import com.ck.health.databinding.ListItemSondetextBindingImpl;
import com.ck.health.databinding.ListItemTrackingImgeBindingImpl;
import com.ck.health.databinding.ListItemTutorialBindingImpl;
import com.ck.health.databinding.MeasurementItemBindingImpl;
import com.ck.health.databinding.MeasurementsLayoutBindingImpl;
import com.ck.health.databinding.ViewDefaultTitleBindingImpl;
import com.ck.health.databinding.ViewSondeStep1BindingImpl;
import com.ck.health.databinding.ViewSondeStep2BindingImpl;
import com.ck.health.databinding.ViewSondeStep3BindingImpl;
import com.ck.health.databinding.ViewTutorialBindingImpl;
import com.ck.health.databinding.ViewTutorialEndBindingImpl;
import com.ck.health.databinding.ViewWebBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, since every lookup reads the static tables, so any instance behaves
 * like any other. When a layout is added or removed, the tables must change together: a constant
 * here, a put in INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder and a tag entry in
 * InnerLayoutIdLookup. If one is left out, one direction of the lookup misses and returns null or
 * 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 27 with no gaps or repeats. 0 is kept free because
   * SparseIntArray.get returns 0 for a key it does not hold, so getDataBinder reads 0 as "not one
   * of these layouts". Each value must be unique, or two layouts would share one switch case.
   */
  private static final int LAYOUT_ACTIVITYCOMMONWEB = 1;

  private static final int LAYOUT_ACTIVITYDEEPMEDIMAIN = 2;

  private static final int LAYOUT_ACTIVITYDEVICE = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYPERMISSION = 5;

  private static final int LAYOUT_ACTIVITYPERMISSIONNEW = 6;

  private static final int LAYOUT_ACTIVITYSETTING = 7;

  private static final int LAYOUT_ACTIVITYSETTINGNEW = 8;

  private static final int LAYOUT_ACTIVITYSONDE = 9;

  private static final int LAYOUT_ACTIVITYSPLASH = 10;

  private static final int LAYOUT_ACTIVITYTEST = 11;

  private static final int LAYOUT_ACTIVITYTRACKING = 12;

  private static final int LAYOUT_LAYOUTSETTINGNEW = 13;

  private static final int LAYOUT_LISTITEMDEVICEDIALOG = 14;

  private static final int LAYOUT_LISTITEMDEVICEPROFILE = 15;

  private static final int LAYOUT_LISTITEMSONDETEXT = 16;

  private static final int LAYOUT_LISTITEMTRACKINGIMGE = 17;

  private static final int LAYOUT_LISTITEMTUTORIAL = 18;

  private static final int LAYOUT_MEASUREMENTITEM = 19;

  private static final int LAYOUT_MEASUREMENTSLAYOUT = 20;

  private static final int LAYOUT_VIEWDEFAULTTITLE = 21;

  private static final int LAYOUT_VIEWSONDESTEP1 = 22;

  private static final int LAYOUT_VIEWSONDESTEP2 = 23;

  private static final int LAYOUT_VIEWSONDESTEP3 = 24;

  private static final int LAYOUT_VIEWTUTORIAL = 25;

  private static final int LAYOUT_VIEWTUTORIALEND = 26;

  private static final int LAYOUT_VIEWWEB = 27;

  /**
   * Keyed by R.layout resource id, with the local constants above as values. The initial capacity
   * of 27 equals the number of puts below, so the backing arrays hold every entry from the start.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Runs once when the class is initialised, so the table is full before any getDataBinder call
    // reads it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_web, LAYOUT_ACTIVITYCOMMONWEB);
    // The constant's name does not follow this layout's name. What decides the binding class is
    // that this put and the case for the same constant in getDataBinder agree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prisavio_main, LAYOUT_ACTIVITYDEEPMEDIMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device, LAYOUT_ACTIVITYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission, LAYOUT_ACTIVITYPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_new, LAYOUT_ACTIVITYPERMISSIONNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_new, LAYOUT_ACTIVITYSETTINGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sonde, LAYOUT_ACTIVITYSONDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tracking, LAYOUT_ACTIVITYTRACKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_setting_new, LAYOUT_LAYOUTSETTINGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_device_dialog, LAYOUT_LISTITEMDEVICEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_device_profile, LAYOUT_LISTITEMDEVICEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_sondetext, LAYOUT_LISTITEMSONDETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_tracking_imge, LAYOUT_LISTITEMTRACKINGIMGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_tutorial, LAYOUT_LISTITEMTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.measurement_item, LAYOUT_MEASUREMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.measurements_layout, LAYOUT_MEASUREMENTSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_default_title, LAYOUT_VIEWDEFAULTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_sonde_step1, LAYOUT_VIEWSONDESTEP1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_sonde_step2, LAYOUT_VIEWSONDESTEP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_sonde_step3, LAYOUT_VIEWSONDESTEP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tutorial, LAYOUT_VIEWTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tutorial_end, LAYOUT_VIEWTUTORIALEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_web, LAYOUT_VIEWWEB);
  }

  /**
   * Resolves a single-root view in two checks: the resource id must be one of this mapper's
   * layouts, and the view's tag must equal that layout's tag string. For example,
   * R.layout.activity_device looks up to 3, the switch takes the LAYOUT_ACTIVITYDEVICE case, and a
   * tag of "layout/activity_device_0" yields a new ActivityDeviceBindingImpl. A known layout with
   * no tag throws RuntimeException, a wrong tag throws IllegalArgumentException, and an unknown id
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any id that was never put in the static block comes back as 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive results belong to this mapper. Anything else skips the tag check and reaches
    // the final null, leaving the id unclaimed for the caller.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these, so views of other
      // layouts are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every constant from 1 to 27 has a case, and each case either returns or throws. The final
      // return null is therefore reached only for ids not in the lookup.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMONWEB: {
          // Tags are compared as whole strings. A tag belonging to another layout, or any variant
          // of this one, fails and falls to the throw below.
          if ("layout/activity_common_web_0".equals(tag)) {
            return new ActivityCommonWebBindingImpl(component, view);
          }
          // The message names the expected layout and repeats the received tag, which shows which
          // layout the view was actually inflated from.
          throw new IllegalArgumentException("The tag for activity_common_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEEPMEDIMAIN: {
          if ("layout/activity_prisavio_main_0".equals(tag)) {
            return new ActivityPrisavioMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prisavio_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICE: {
          if ("layout/activity_device_0".equals(tag)) {
            return new ActivityDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSION: {
          if ("layout/activity_permission_0".equals(tag)) {
            return new ActivityPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSIONNEW: {
          if ("layout/activity_permission_new_0".equals(tag)) {
            return new ActivityPermissionNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGNEW: {
          if ("layout/activity_setting_new_0".equals(tag)) {
            return new ActivitySettingNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSONDE: {
          if ("layout/activity_sonde_0".equals(tag)) {
            return new ActivitySondeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sonde is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEST: {
          if ("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRACKING: {
          if ("layout/activity_tracking_0".equals(tag)) {
            return new ActivityTrackingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tracking is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSETTINGNEW: {
          if ("layout/layout_setting_new_0".equals(tag)) {
            return new LayoutSettingNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_setting_new is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDEVICEDIALOG: {
          if ("layout/list_item_device_dialog_0".equals(tag)) {
            return new ListItemDeviceDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_device_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDEVICEPROFILE: {
          if ("layout/list_item_device_profile_0".equals(tag)) {
            return new ListItemDeviceProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_device_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSONDETEXT: {
          if ("layout/list_item_sondetext_0".equals(tag)) {
            return new ListItemSondetextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_sondetext is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTRACKINGIMGE: {
          if ("layout/list_item_tracking_imge_0".equals(tag)) {
            return new ListItemTrackingImgeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_tracking_imge is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTUTORIAL: {
          if ("layout/list_item_tutorial_0".equals(tag)) {
            return new ListItemTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_MEASUREMENTITEM: {
          if ("layout/measurement_item_0".equals(tag)) {
            return new MeasurementItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for measurement_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MEASUREMENTSLAYOUT: {
          if ("layout/measurements_layout_0".equals(tag)) {
            return new MeasurementsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for measurements_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEFAULTTITLE: {
          if ("layout/view_default_title_0".equals(tag)) {
            return new ViewDefaultTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_default_title is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSONDESTEP1: {
          if ("layout/view_sonde_step1_0".equals(tag)) {
            return new ViewSondeStep1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_sonde_step1 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSONDESTEP2: {
          if ("layout/view_sonde_step2_0".equals(tag)) {
            return new ViewSondeStep2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_sonde_step2 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSONDESTEP3: {
          if ("layout/view_sonde_step3_0".equals(tag)) {
            return new ViewSondeStep3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_sonde_step3 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTUTORIAL: {
          if ("layout/view_tutorial_0".equals(tag)) {
            return new ViewTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTUTORIALEND: {
          if ("layout/view_tutorial_end_0".equals(tag)) {
            return new ViewTutorialEndBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_tutorial_end is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWEB: {
          if ("layout/view_web_0".equals(tag)) {
            return new ViewWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_web is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array returns null at once; otherwise only views[0] is
   * inspected for a tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method, with the same rule that 0 means the layout is
    // unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout the first view must still carry a tag, or this throws RuntimeException
      // even though no binding is built afterwards.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for every layout in the table this method ends at return null
      // after the tag check. None of these layouts is resolved from an array of roots.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a view tag string back to its R.layout id, the inverse of the tag checks in
   * getDataBinder. For example, "layout/view_web_0" gives R.layout.view_web, while a null tag or
   * an unknown tag both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first call here initialises InnerLayoutIdLookup, so its map is built on first use rather
    // than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only when it is non-null, so an unknown tag yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a binding variable id, or null for any id not put in
   * InnerBrLookup. With the current table only 0 and 1 resolve.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the data binding library's base adapters mapper as the single dependency. A new list and
   * a new mapper instance are created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table from variable id to name that convertBrIdToString reads. Like InnerLayoutIdLookup,
   * it is built the first time it is accessed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 maps to "_all" and id 1 maps to the onSingleClickListener variable name.
      sKeys.put(0, "_all");
      sKeys.put(1, "onSingleClickListener");
    }
  }

  /**
   * The table from tag string to resource id that getLayoutId reads. Its keys must match the
   * literals tested in getDataBinder exactly, because neither is derived from the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Each key is "layout/", then the layout name, then "_0", the same form that getDataBinder
      // compares against.
      sKeys.put("layout/activity_common_web_0", R.layout.activity_common_web);
      sKeys.put("layout/activity_prisavio_main_0", R.layout.activity_prisavio_main);
      sKeys.put("layout/activity_device_0", R.layout.activity_device);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_permission_0", R.layout.activity_permission);
      sKeys.put("layout/activity_permission_new_0", R.layout.activity_permission_new);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_setting_new_0", R.layout.activity_setting_new);
      sKeys.put("layout/activity_sonde_0", R.layout.activity_sonde);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_test_0", R.layout.activity_test);
      sKeys.put("layout/activity_tracking_0", R.layout.activity_tracking);
      sKeys.put("layout/layout_setting_new_0", R.layout.layout_setting_new);
      sKeys.put("layout/list_item_device_dialog_0", R.layout.list_item_device_dialog);
      sKeys.put("layout/list_item_device_profile_0", R.layout.list_item_device_profile);
      sKeys.put("layout/list_item_sondetext_0", R.layout.list_item_sondetext);
      sKeys.put("layout/list_item_tracking_imge_0", R.layout.list_item_tracking_imge);
      sKeys.put("layout/list_item_tutorial_0", R.layout.list_item_tutorial);
      sKeys.put("layout/measurement_item_0", R.layout.measurement_item);
      sKeys.put("layout/measurements_layout_0", R.layout.measurements_layout);
      sKeys.put("layout/view_default_title_0", R.layout.view_default_title);
      sKeys.put("layout/view_sonde_step1_0", R.layout.view_sonde_step1);
      sKeys.put("layout/view_sonde_step2_0", R.layout.view_sonde_step2);
      sKeys.put("layout/view_sonde_step3_0", R.layout.view_sonde_step3);
      sKeys.put("layout/view_tutorial_0", R.layout.view_tutorial);
      sKeys.put("layout/view_tutorial_end_0", R.layout.view_tutorial_end);
      sKeys.put("layout/view_web_0", R.layout.view_web);
    }
  }
}
