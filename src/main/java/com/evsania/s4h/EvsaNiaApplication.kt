package com.evsania.s4h

import android.app.Application

import androidx.work.Configuration
import androidx.work.WorkManager

import com.google.firebase.FirebaseApp
import com.welrotec.mdtlib.concurrency.CTHandler
import com.evsania.api.ApiServer
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.apiclient.ApiClient
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.configuration.SettingsUrls
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.di.module.AppModule
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.SendPosition
import com.evsania.s4h.service.verification.ApiProxy
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.system.remote_control.FirebaseManager

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.components.SingletonComponent

import javax.inject.Inject

import toothpick.Toothpick

/**
 * Sets up the shared API clients, Firebase and the injection scopes before any screen or service
 * runs. WorkManager is initialised on first use with the default configuration, so workers are
 * built by its default factory.
 */
@HiltAndroidApp(Application::class)
class EvsaNiaApplication : Hilt_EvsaNiaApplication(), Configuration.Provider {

    @Inject
    lateinit var workManager: WorkManager

    @Inject
    lateinit var activityApi: ActivityApi

    /**
     * For classes that Hilt does not inject, such as ShortcutService.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ApplicationEntryPoint {
        val activityApi: ActivityApi
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        instance = this
        // The shared handler binds to the looper of its first caller, which must be the main one.
        CTHandler.init()

        val settingsManager = SettingsManager.instance(this)
        PendoManager.init(this)
        NetClient.initialize(this)
        ApiServer.init(APP_TYPE, SettingsUrls(settingsManager))
        val apiServer = ApiServer.instance()
        val registrationApi = RegistrationApi.init(apiServer, this, NetClient)
        ApiProxy.init(apiServer, this, ALARM_MARKER)
        ApiClient.init(apiServer, this, ALARM_MARKER, NetClient, registrationApi)

        // A new process has no Firebase app yet; one that creates the application again keeps its
        // app, and logging in switches the project.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseManager.initFirebase(
                if (settingsManager.useNewApi()) FirebaseManager.Portal.NEW else FirebaseManager.Portal.OLD,
                this
            )
        }

        // Hilt injects here, so the singletons its bindings hand out must be set up above.
        super.onCreate()

        val appScope = Toothpick.openScope(EvsaNiaAppModule.AppScope)
            .installModules(AppModule(this))
        Toothpick.inject(this, appScope)
    }

    companion object {
        /**
         * The old API's application type, also the header of its text messages.
         */
        private const val APP_TYPE = "ANDPS"

        /**
         * Positions of this type are sent without the verification check.
         */
        private val ALARM_MARKER = SendPosition.Type.Alarm.typeString()

        private lateinit var instance: EvsaNiaApplication

        @JvmStatic
        fun getInstance(): EvsaNiaApplication = instance
    }
}
