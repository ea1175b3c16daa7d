/*
 * Wraps a Kotlin Function1 as a CkEmListener, calling it with the boolean outcome boxed as a
 * Boolean.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import kotlin.jvm.functions.Function1;

public final class CkEmAdapterOne implements CommonUtil.CkEmListener {
    final Function1 $block;

    CkEmAdapterOne(Function1 function1) {
        this.$block = function1;
    }

    @Override
    public void OnFinished(boolean result) {
        this.$block.invoke(Boolean.valueOf(result));
    }
}
