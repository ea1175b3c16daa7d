/*
 * Hand-written service locator that lazily builds and caches one instance of each metering
 * dependency. These are two Retrofit services, an encrypted Room database with its DAO, local,
 * remote and combined repositories, and several helpers. Each provider is synchronized on this
 * object; it builds its instance on the first call and afterwards returns the cached one, ignoring
 * any new arguments. Callers wire the graph by hand: token service, then metering API service,
 * then remote repo; database, then DAO, then local repo; and both repos into MeteringRepo.
 */
package com.galmeto.edge.di

import android.content.Context
import androidx.room.Room
import com.galmeto.edge.db.SondeDbMigration
import com.galmeto.edge.db.SondeUserDetailsDb
import com.galmeto.edge.db.UserDetailsDao
import com.galmeto.edge.m3.M3QuestionnaireEvaluation
import com.galmeto.edge.m3.M3QuestionnaireEvaluationImpl
import com.galmeto.edge.model.CreateUsageDetails
import com.galmeto.edge.network.AccessTokenService
import com.galmeto.edge.network.AuthInterceptor
import com.galmeto.edge.network.MeteringApiService
import com.galmeto.edge.network.UserAgentInterceptor
import com.galmeto.edge.network.utils.FetchRemoteData
import com.galmeto.edge.repo.MeteringLocalRepository
import com.galmeto.edge.repo.MeteringLocalRepositoryImpl
import com.galmeto.edge.repo.MeteringRemoteRepository
import com.galmeto.edge.repo.MeteringRemoteRepositoryImpl
import com.galmeto.edge.repo.MeteringRepo
import com.galmeto.edge.repo.MeteringRepoImpl
import com.galmeto.edge.service.UsageUploader
import com.galmeto.edge.service.UsageUploaderImpl
import com.galmeto.edge.utils.SondeSharedPref
import java.util.concurrent.TimeUnit
import net.sqlcipher.database.SupportFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object MeteringModule {
    /** The setting naming the metering server; runs and tests point it at this machine. */
    const val METERING_URL_PROPERTY = "galmeto.metering.url"


    /**
     * Each lateinit field caches one built instance; the isInitialized checks decide whether to
     * build it, and nothing here clears them, so they last as long as the process.
     */
    private lateinit var apiService: MeteringApiService
    private lateinit var accessTokenService: AccessTokenService
    private lateinit var sondeDb: SondeUserDetailsDb
    private lateinit var userDetailsDao: UserDetailsDao
    private lateinit var meteringLocalRepository: MeteringLocalRepository
    private lateinit var meteringRemoteRepository: MeteringRemoteRepository
    private lateinit var meteringRepo: MeteringRepo
    private lateinit var fetchRemoteData: FetchRemoteData
    private lateinit var authInterceptor: AuthInterceptor
    private lateinit var userAgentInterceptor: UserAgentInterceptor
    private lateinit var usageUploader: UsageUploader
    private lateinit var createUsageDetails: CreateUsageDetails
    private lateinit var m3QuestionnaireEvaluation: M3QuestionnaireEvaluation

    /**
     * Gets retrofit instance for metering API
     */
    @Synchronized
    fun providesMeteringApiService(
        accessTokenService: AccessTokenService,
        sondeSharedPref: SondeSharedPref,
        applicationInfo: String
    ): MeteringApiService {
        // Arguments are used only on the first call; a later call with different prefs or app info
        // still gets the first service.
        if (!::apiService.isInitialized) {
            // Both interceptors come from cached providers, so this client shares the same
            // interceptor instances as any other caller.
            val authInterceptor =
                providesAuthInterceptor(accessTokenService, sondeSharedPref)
            val userAgentInterceptor =
                providesUserAgentInterceptor(applicationInfo)
            // Interceptors run in the order they are added, so the user-agent interceptor sees
            // each request before the auth interceptor; connect timeout is one minute, read and
            // write are 30 seconds.
            val okhttpClient = OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(authInterceptor)
                .build()

            // The system property is read only when the service is first built; setting it later
            // has no effect on the cached service.
            apiService = Retrofit.Builder()
                .baseUrl(System.getProperty(METERING_URL_PROPERTY, "https://api.metering.example"))
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MeteringApiService::class.java)
        }
        return apiService
    }

    /**
     * Gets retrofit instance for access token
     */
    @Synchronized
    fun providesAccessTokenApiService(applicationInfo: String): AccessTokenService {
        // The token client has only the user-agent interceptor and OkHttp's default timeouts. It
        // shares the cached UserAgentInterceptor, so whichever provider runs first fixes the
        // applicationInfo both clients send.
        if (!::accessTokenService.isInitialized) {
            val userAgentInterceptor = providesUserAgentInterceptor(applicationInfo)
            val okhttpClient = OkHttpClient.Builder()
                .addInterceptor(userAgentInterceptor)
                .build()

            accessTokenService = Retrofit.Builder()
                .baseUrl(System.getProperty(METERING_URL_PROPERTY, "https://api.metering.example"))
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AccessTokenService::class.java)
        }
        return accessTokenService
    }

    @Synchronized
    fun providesMeteringRemoteRepo(
        apiService: MeteringApiService,
        accessTokenService: AccessTokenService
    ): MeteringRemoteRepository {
        if (!::meteringRemoteRepository.isInitialized) {
            meteringRemoteRepository = MeteringRemoteRepositoryImpl(
                apiService = apiService,
                accessTokenService = accessTokenService
            )
        }
        return meteringRemoteRepository
    }

    @Synchronized
    fun providesSondeUserDetailsDb(appContext: Context, sharedPref: SondeSharedPref): SondeUserDetailsDb {
        // If no registered migration path leads from the stored version to 3, the destructive
        // fallback lets Room drop and recreate the tables, losing every stored row.
        if (!::sondeDb.isInitialized) {
            sondeDb = Room.databaseBuilder(
                appContext.applicationContext,
                SondeUserDetailsDb::class.java,
                "sonde_user_details_db"
            )
                .addMigrations(
                    SondeDbMigration.migration1_2,
                    SondeDbMigration.migration2_3)
                .fallbackToDestructiveMigration()
                .openHelperFactory(SupportFactory(sharedPref.sondeId.toByteArray()))
                .build()
        }
        return sondeDb
    }

    @Synchronized
    fun providesUserDetailsDao(sondeUserDetailsDb: SondeUserDetailsDb): UserDetailsDao {
        // The DAO is cached apart from the database; a different database passed later is ignored.
        if (!::userDetailsDao.isInitialized) {
            userDetailsDao = sondeUserDetailsDb.getUserDetailsDao()
        }
        return userDetailsDao
    }

    @Synchronized
    fun providesMeteringLocalRepo(userDetailsDao: UserDetailsDao): MeteringLocalRepository {
        if (!::meteringLocalRepository.isInitialized) {
            meteringLocalRepository = MeteringLocalRepositoryImpl(
                userDetailsDao = userDetailsDao
            )
        }
        return meteringLocalRepository
    }

    @Synchronized
    fun providesMeteringRepo(
        meteringLocalRepository:
        MeteringLocalRepository,
        meteringRemoteRepository:
        MeteringRemoteRepository
    ): MeteringRepo {
        // Whichever repositories are passed first are kept for the life of the process.
        if (!::meteringRepo.isInitialized) {
            meteringRepo = MeteringRepoImpl(
                meteringRemoteRepository = meteringRemoteRepository,
                meteringLocalRepository = meteringLocalRepository
            )
        }
        return meteringRepo
    }

    /**
     * Returns the cached repo without building it, so it throws
     * UninitializedPropertyAccessException unless the two-argument overload has already run.
     */
    @Synchronized
    fun providesMeteringRepo(): MeteringRepo {
        return meteringRepo
    }

    /**
     * Called from providesMeteringApiService while that method already holds the lock; JVM
     * monitors are reentrant, so this does not deadlock.
     */
    @Synchronized
    private fun providesAuthInterceptor(
        accessTokenService: AccessTokenService,
        sondeSharedPref: SondeSharedPref
    ):
            AuthInterceptor {
        if (!::authInterceptor.isInitialized) {
            authInterceptor = AuthInterceptor(
                accessTokenService = accessTokenService,
                sondeSharedPref = sondeSharedPref
            )
        }
        return authInterceptor
    }

    @Synchronized
    private fun providesUserAgentInterceptor(applicationInfo: String): UserAgentInterceptor {
        if (!::userAgentInterceptor.isInitialized) {
            userAgentInterceptor = UserAgentInterceptor(
                applicationInfo = applicationInfo
            )
        }
        return userAgentInterceptor
    }

    @Synchronized
    fun providesFetchRemoteData(
        meteringRepo: MeteringRepo,
        sondeSharedPref: SondeSharedPref,
        usageUploader: UsageUploader
    ): FetchRemoteData {
        // Ties the combined repository, shared prefs and uploader together; later calls return
        // this instance whatever is passed.
        if (!::fetchRemoteData.isInitialized) {
            fetchRemoteData = FetchRemoteData(meteringRepo, sondeSharedPref, usageUploader)
        }
        return fetchRemoteData
    }

    @Synchronized
    fun providesUsageUploader(): UsageUploader {
        // Providers that take no arguments just create the default implementation once.
        if (!::usageUploader.isInitialized) {
            usageUploader = UsageUploaderImpl()
        }
        return usageUploader
    }

    @Synchronized
    fun providesCreateUsageDetails(sondeSharedPref: SondeSharedPref): CreateUsageDetails {
        // The prefs passed on the first call are kept by the cached instance.
        if (!::createUsageDetails.isInitialized) {
            createUsageDetails = CreateUsageDetails(sondeSharedPref)
        }
        return createUsageDetails
    }

    @Synchronized
    fun providesM3QuestionnaireEvaluation(): M3QuestionnaireEvaluation {
        if (!::m3QuestionnaireEvaluation.isInitialized) {
            m3QuestionnaireEvaluation = M3QuestionnaireEvaluationImpl()
        }
        return m3QuestionnaireEvaluation
    }
}
