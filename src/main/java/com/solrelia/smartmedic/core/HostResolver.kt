/*
 * Resolves one host name to an address when run, usually on another thread, and keeps the result
 * behind synchronized accessors for later reads. The address stays null until a lookup succeeds,
 * and an unknown host only logs the exception message.
 */
package com.solrelia.smartmedic.core

import com.WellaVik.mVaccine.config.ScanConfig
import com.solrelia.smartmedic.Logger2
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * dns쓰레드
 */
class HostResolver(host: String) : Runnable {

    private val site: String = host

    private var resolvedAddress: InetAddress? = null

    @Synchronized
    fun getAddress(): InetAddress? {
        return resolvedAddress
    }

    @Synchronized
    fun setAddress(address: InetAddress) {
        resolvedAddress = address
    }

    override fun run() {
        try {
            val byName: InetAddress = InetAddress.getByName(site)
            setAddress(byName)
        } catch (e: UnknownHostException) {
            val tag: String = EnvironmentChecker.getLabel()
            Logger2.log(tag, ScanConfig.decodeText("") + e.message)
        }
    }
}
