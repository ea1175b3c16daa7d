/*
 * Declares the binding for the tutorial end layout, which exposes no views with ids, so the class
 * only carries the root and its factory methods. The inflate overloads load view_tutorial_end with
 * or without a parent, and bind attaches to an inflated view. The overloads without a component
 * pass the default one.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class ViewTutorialEndBinding extends ViewDataBinding {
    /**
     * Takes no view arguments because the layout names none; only the root and the field count
     * reach ViewDataBinding.
     */
    protected ViewTutorialEndBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static ViewTutorialEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewTutorialEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewTutorialEndBinding>inflateInternal(inflater, R.layout.view_tutorial_end, root, attachToRoot, component);
    }
    @NonNull
    public static ViewTutorialEndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes a null parent and false, so the returned root is detached and the caller must add it.
     */
    @NonNull
    @Deprecated
    public static ViewTutorialEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewTutorialEndBinding>inflateInternal(inflater, R.layout.view_tutorial_end, null, false, component);
    }
    @NonNull
    public static ViewTutorialEndBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Assumes view was inflated from view_tutorial_end.
     */
    @NonNull
    @Deprecated
    public static ViewTutorialEndBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewTutorialEndBinding)bind(component, view, R.layout.view_tutorial_end);
    }
}
