/*
 * Adapts a one-argument function into a lifecycle Observer by passing each changed value straight
 * to that function.
 */
package com.gardadex.aos.everexromkit.source.view.rompose

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private final class ROMTestActivityKtSamAndroidxLifecycleObserver0 : Observer<Any>, FunctionAdapter {
  private val function: Function1<Any, Unit>

  constructor(function: Function1<Any, Unit>) : super() {
    this.function = function
  }

  override fun onChanged(value: Any) {
    function.invoke(value)
  }

  /**
   * Two adapters count as equal when both wrap equal functions, and hashCode below follows the
   * same function, so the two stay consistent.
   */
  override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode(): Int = getFunctionDelegate().hashCode()

  override fun getFunctionDelegate(): Function<*> = function
}
