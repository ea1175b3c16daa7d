/*
 * Detects the soft keyboard by how far the window's visible frame falls short of the root view's
 * height, and can shrink the first content child to fit above the keyboard. assistActivity keeps
 * one instance in sInstance. That instance's global-layout listener reruns the check on each
 * layout pass, and the static methods act on the same instance. When the content child detaches,
 * the listener is unregistered and sInstance is cleared; after that, the static calls do nothing
 * or return 0.
 */
package com.ck.health.ui.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window does not resize for the soft keyboard (Android issue 5497). This watches
 * the visible area of the content and, while resizing is on, shrinks the content to it; it tells
 * the listener when the keyboard opens or closes and keeps the keyboard's height.
 */
public class AndroidBug5497Workaround {

    public interface OnkeyboardOpenListener {
        void keyboardOpen(boolean onOff);
    }

    /**
     * An earlier instance replaced by a later assistActivity call keeps listening until its own
     * view detaches.
     */
    private static AndroidBug5497Workaround sInstance;

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private final OnkeyboardOpenListener mListener;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height gets past the early
     * return and notifies the listener.
     */
    private int mUsableHeightPrevious;
    private int mHeightDifference;
    private boolean mResizeChildOfContent = true;
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = () -> possiblyResizeChildOfContent(false);

    public static void assistActivity(Activity activity, OnkeyboardOpenListener listener) {
        sInstance = new AndroidBug5497Workaround(activity, listener);
    }

    public static void setResizeChildOfContent(boolean resize) {
        if (sInstance == null) {
            return;
        }
        sInstance.mResizeChildOfContent = resize;
        // force bypasses the unchanged-height return, so a new resize setting takes effect at
        // once.
        sInstance.possiblyResizeChildOfContent(true);
    }

    public static int getHeightDifference() {
        return sInstance == null ? 0 : sInstance.mHeightDifference;
    }

    private AndroidBug5497Workaround(Activity activity, OnkeyboardOpenListener listener) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mListener = listener;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mChildOfContent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                v.removeOnAttachStateChangeListener(this);
                // A newer instance may already own sInstance, so it is cleared only if it still
                // points to this one.
                if (sInstance == AndroidBug5497Workaround.this) {
                    sInstance = null;
                }
            }
        });
    }

    private void possiblyResizeChildOfContent(boolean force) {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == mUsableHeightPrevious && !force) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // The threshold is an integer quarter of the root height. With a 2000 px root, a visible
        // frame of 1200 gives a difference of 800, which is above 500, so the keyboard counts as
        // open. A difference of 80 counts as closed and records 0.
        boolean keyboardOpen = heightDifference > usableHeightSansKeyboard / 4;
        mHeightDifference = keyboardOpen ? heightDifference : 0;
        if (mResizeChildOfContent) {
            mLayoutParams.height = keyboardOpen ? usableHeightSansKeyboard - heightDifference : FrameLayout.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
        }
        // Compared before mUsableHeightPrevious is updated, so a forced pass without a height
        // change does not notify the listener.
        if (usableHeightNow != mUsableHeightPrevious && mListener != null) {
            mListener.keyboardOpen(keyboardOpen);
        }
        mUsableHeightPrevious = usableHeightNow;
    }
}
