/*
 * Hilt module installed in the singleton component that supplies app-wide objects, most of them
 * from their own instance() factories given the application context. Every provider is marked
 * @Singleton, so Hilt calls each one at most once per application component, on the first
 * injection of that type, and reuses the result afterwards.
 */
package com.evsania.s4h

import android.content.Context

import androidx.work.WorkManager

import com.evsania.api.ApiServer
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.PositionObtainer

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object EvsaNiaAppModule {

    const val AppScope = "AppScope"

    @Singleton
    @Provides
    fun provideApplicationContext(@ApplicationContext applicationContext: Context): Context = applicationContext

    @Singleton
    @Provides
    fun provideApiServer(): ApiServer = ApiServer.instance()

    @Singleton
    @Provides
    fun provideWorkManager(
        @ApplicationContext applicationContext: Context,
    ): WorkManager = WorkManager.getInstance(applicationContext)

    @Singleton
    @Provides
    fun provideSettingsManager(
        @ApplicationContext applicationContext: Context,
    ): SettingsManager = SettingsManager.instance(applicationContext)

    @Singleton
    @Provides
    fun provideNetClient(
        @ApplicationContext applicationContext: Context,
    ): NetClient {
        // NetClient is a Kotlin object, so the object itself is returned; initializing it here
        // means injected users get it already set up, and @Singleton keeps this provider from
        // running twice.
        NetClient.initialize(applicationContext)
        return NetClient
    }

    @Singleton
    @Provides
    fun providePositionObtainer(
        @ApplicationContext applicationContext: Context,
    ): PositionObtainer = PositionObtainer.instance(applicationContext)
}
