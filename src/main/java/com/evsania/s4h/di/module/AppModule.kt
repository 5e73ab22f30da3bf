/*
 * Application-wide Toothpick module that exposes the app Context and registers process-wide
 * services for injection. Most bindings receive an object that is created or fetched once, when
 * the module is built. ResourceManager and VibrationService are instead built by Toothpick on
 * first request and then reused within the scope.
 */
package com.evsania.s4h.di.module

import android.content.Context
import androidx.work.WorkManager
import com.evsania.api.ApiServer
import com.evsania.s4h.apiclient.ApiClient
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.di.VibrationService
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.service.verification.ApiProxy
import toothpick.config.Module

class AppModule(context: Context) : Module() {

    companion object {
        /**
         * Name of the root scope. BroadcastMessagesModule opens its own scope as a child of this
         * one.
         */
        const val AppScope = "AppScope"
    }
    init {
        bind(Context::class.java).toInstance(context)
        bind(ResourceManager::class.java).singleton()
        bind(VibrationService::class.java).singleton()
        bind(SettingsManager::class.java).toInstance(SettingsManager.instance(context))
        bind(PositionObtainer::class.java).toInstance(PositionObtainer.instance(context))
        bind(ApiServer::class.java).toInstance(ApiServer.instance())
        bind(ApiProxy::class.java).toInstance(ApiProxy.instance())
        bind(ApiClient::class.java).toInstance(ApiClient.instance())
        bind(WorkManager::class.java).toInstance(WorkManager.getInstance(context))
        bind(NetClient::class.java).toInstance(NetClient)
    }
}
