/*
 * Runs a started, unbound Android service that uploads stored usage records. Each start fetches
 * the stored user details on the IO dispatcher and asks the repository for the user's status with
 * the saved access token. It remaps the details with any returned configuration, posts them, and
 * removes them once the server confirms. The scope is created in onCreate and cancelled in
 * onDestroy, so all upload work lives within the service's lifetime.
 */
package com.galmeto.edge.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.galmeto.edge.configuration.mapper.UserConfigurationMapper
import com.galmeto.edge.di.MeteringModule
import com.galmeto.edge.model.Status
import com.galmeto.edge.model.UserDetails
import com.galmeto.edge.repo.MeteringRepo
import com.galmeto.edge.utils.SondeSharedPref
import com.galmeto.edge.utils.SondeSharedPrefImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SondeUploadService : Service() {

    /**
     * Initialised in onCreate, which the platform runs before onStartCommand, so launch never
     * finds it unset.
     */
    private lateinit var coroutineScope: CoroutineScope

    override fun onCreate() {
        super.onCreate()
        coroutineScope = CoroutineScope(Dispatchers.IO)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The repository and preferences are obtained on every start and passed down as arguments
        // rather than kept in fields.
        val meteringRepo = MeteringModule.providesMeteringRepo()
        val sondeSharePref = SondeSharedPrefImpl.getSondeSharedPrefs(applicationContext)

        coroutineScope.launch {
            try {
                val userDetailsList: List<UserDetails> = meteringRepo.getUserDetailsList()
                checkStatusForConfig(meteringRepo, sondeSharePref, userDetailsList)
            } catch (e: Exception) {
                // Failures are ignored; the service stops either way
            } finally {
                // stopSelf(startId) leaves the service running while a later start's work is
                // still running, so onDestroy does not cancel that work.
                stopSelf(startId)
            }
        }
        // If the process is killed, the system does not recreate the service; remaining records
        // wait for the next explicit start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched from this scope, so uploads still in flight stop when
        // the service is destroyed.
        coroutineScope.cancel()
    }

    /**
     * A successful status with a config uploads the mapped list, one without a config uploads the
     * list unchanged, and a null status uploads nothing.
     */
    internal suspend fun checkStatusForConfig(
        meteringRepo: MeteringRepo,
        sondeSharedPref: SondeSharedPref,
        userDetailsList: List<UserDetails>,
    ) {
        meteringRepo.getUserStatus(sondeSharedPref.accessToken)
            .onSuccess {
                val configData: Status? = it
                if (configData != null) {
                    if (configData.userConfig != null) {
                        val updatedUserDetailsList: List<UserDetails> = UserConfigurationMapper.userDetailsConfigurationMapping(
                            userConfigurationData = configData.userConfig,
                            userDetails = userDetailsList
                        )
                        uploadUsageData(updatedUserDetailsList, sondeSharedPref, meteringRepo)
                    } else {
                        uploadUsageData(userDetailsList, sondeSharedPref, meteringRepo)
                    }
                }
            }.onFailure {
                when (it) {
                    is HttpException -> {
                        // Among failures only an HTTP 404 still uploads, using the unmapped list;
                        // other codes and non-HTTP errors end without an upload.
                        if (it.code() == 404) {
                            uploadUsageData(userDetailsList, sondeSharedPref, meteringRepo)
                        }
                    }
                }
            }
    }

    private suspend fun uploadUsageData(
        userDetailsList: List<UserDetails>,
        sondeSharedPref: SondeSharedPref,
        meteringRepo: MeteringRepo,
    ) {
        // An empty list skips the network call, so nothing is posted or removed.
        if (userDetailsList.isEmpty()) return

        meteringRepo.postUserMetaData(
            accessToken = sondeSharedPref.accessToken,
            userDetailsList = userDetailsList
        )
            .onSuccess {
                // The records sent are cleared only on these two exact messages; any other reply
                // keeps them for a later attempt, and one stored while the request ran stays.
                if(it?.message == "no new usage to record" || it?.message == "usage recorded successfully") {
                    meteringRepo.removeUserDetails(userDetailsList)
                }
            }
    }
}
