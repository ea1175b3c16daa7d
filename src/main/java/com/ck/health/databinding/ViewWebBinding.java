/*
 * Declares the binding for the web layout and exposes a close view, a loading ProgressBar and a
 * WebView. Static inflate and bind factories load or attach view_web through ViewDataBinding. The
 * overloads without a component pass the default binding component on to the deprecated ones,
 * which do the work.
 */
package com.ck.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ck.health.R;

public abstract class ViewWebBinding extends ViewDataBinding {
    /**
     * All three fields are set once in the constructor and are marked non-null.
     */
    @NonNull
    public final View webClose;
    @NonNull
    public final ProgressBar webLoading;
    @NonNull
    public final WebView webView;
    /**
     * Called by the concrete binding with views already cast from the mapped bindings array.
     */
    protected ViewWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View webClose, ProgressBar webLoading, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webClose = webClose;
        this.webLoading = webLoading;
        this.webView = webView;
    }
    /**
     * When attachToRoot is true, the inflated tree is added to root; either way, the binding for
     * the new tree is returned.
     */
    @NonNull
    public static ViewWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewWebBinding>inflateInternal(inflater, R.layout.view_web, root, attachToRoot, component);
    }
    @NonNull
    public static ViewWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewWebBinding>inflateInternal(inflater, R.layout.view_web, null, false, component);
    }
    @NonNull
    public static ViewWebBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast assumes view was inflated from view_web.
     */
    @NonNull
    @Deprecated
    public static ViewWebBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewWebBinding)bind(component, view, R.layout.view_web);
    }
}
