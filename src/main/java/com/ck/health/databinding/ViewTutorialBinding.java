/*
 * Declares the binding for the tutorial layout and exposes its close button, page indicator and
 * pager as fields. Static inflate and bind factories load or attach the view_tutorial layout. The
 * shorter overloads pass the default binding component to the deprecated ones, which do the work
 * through ViewDataBinding.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ck.health.R;

import me.relex.circleindicator.CircleIndicator;

public abstract class ViewTutorialBinding extends ViewDataBinding {
    @NonNull
    public final Button tutorialCloseBtn;
    @NonNull
    public final CircleIndicator tutorialPage;
    @NonNull
    public final ViewPager tutorialPager;
    /**
     * Receives the views already cast by the concrete binding; _localFieldCount is the number of
     * observable fields it tracks.
     */
    protected ViewTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button tutorialCloseBtn, CircleIndicator tutorialPage, ViewPager tutorialPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tutorialCloseBtn = tutorialCloseBtn;
        this.tutorialPage = tutorialPage;
        this.tutorialPager = tutorialPager;
    }
    /**
     * With attachToRoot false, root only supplies layout parameters, and the caller adds the
     * returned root view itself.
     */
    @NonNull
    public static ViewTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewTutorialBinding>inflateInternal(inflater, R.layout.view_tutorial, root, attachToRoot, component);
    }
    @NonNull
    public static ViewTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, so no layout parameters from a parent are
     * applied.
     */
    @NonNull
    @Deprecated
    public static ViewTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewTutorialBinding>inflateInternal(inflater, R.layout.view_tutorial, null, false, component);
    }
    @NonNull
    public static ViewTutorialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewTutorialBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewTutorialBinding)bind(component, view, R.layout.view_tutorial);
    }
}
