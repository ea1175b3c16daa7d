/*
 * Gives typed ways to build the binding for the activity_test layout. Each inflate or bind call
 * without a component passes DataBindingUtil's default component to the overload that takes one.
 * That overload passes R.layout.activity_test to ViewDataBinding, which builds the object through
 * the mapper that androidx.databinding.DataBinderMapperImpl hands on to.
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

/**
 * Binding for R.layout.activity_test, which exposes no views or variables. Callers reach its
 * content only through getRoot().
 */
public abstract class ActivityTestBinding extends ViewDataBinding {
    /**
     * ViewDataBinding sizes its observed-field slots by _localFieldCount; the concrete class
     * passes 0, since this layout observes nothing.
     */
    protected ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated views are added to root, so root must not be null
        // then.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the view unattached, so the caller must add
        // getRoot() to its screen itself.
        return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, null, false, component);
    }
    @NonNull
    public static ActivityTestBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityTestBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated activity_test layout.
        return (ActivityTestBinding)bind(component, view, R.layout.activity_test);
    }
}
