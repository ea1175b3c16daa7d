/*
 * CkEmListener backed by a Kotlin Function1, which receives the completion flag boxed as a Boolean
 * each time OnFinished fires.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import kotlin.jvm.functions.Function1;

public final class CkEmAdapterTwo implements CommonUtil.CkEmListener {
    final Function1 $block;

    CkEmAdapterTwo(Function1 function1) {
        this.$block = function1;
    }

    @Override
    public void OnFinished(boolean result) {
        this.$block.invoke(Boolean.valueOf(result));
    }
}
