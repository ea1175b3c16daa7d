/*
 * Lets a lambda act as CommonUtil.CListener, receiving onFinished's status and results.
 */
package com.WellaVik.mVaccine.b2b2c.util

class StringArrayCallbackAdapter (private val callback: (String, Array<String>) -> Unit) :
    CommonUtil.CListener {
    override fun onFinished(status: String, results: Array<String>) {
        callback(status, results)
    }
}
