/*
 * Holds the main screen's views as final fields, set once by a subclass constructor: a WebView, a
 * FrameLayout and two included layouts that are kept as their own bindings. The static inflate and
 * bind methods produce the binding for R.layout.activity_main. The overloads without a component
 * fill in DataBindingUtil's default one and hand off to the deprecated forms, which do the work.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class ActivityMainBinding extends ViewDataBinding {

  @NonNull
  public final WebView mainWebView;

  @NonNull
  public final ViewTutorialEndBinding tutorialEndView;

  @NonNull
  public final ViewTutorialBinding tutorialView;

  @NonNull
  public final FrameLayout webviewFrame;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView mainWebView, ViewTutorialEndBinding tutorialEndView, ViewTutorialBinding tutorialView,
      FrameLayout webviewFrame) {
    // _localFieldCount tells the base class how many observable fields to track, and only a
    // subclass can pass it in.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainWebView = mainWebView;
    this.tutorialEndView = tutorialEndView;
    this.tutorialView = tutorialView;
    this.webviewFrame = webviewFrame;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root comes back unattached and takes no
    // layout params from a parent.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_main layout, because the
    // lookup is made by that layout id.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
