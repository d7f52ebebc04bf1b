/*
 * Lets Dagger inject the OkHttpClient held by the Kodein container as a singleton, so both
 * injection graphs share one client.
 */
package com.dalredor.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.squareup.okhttp.OkHttpClient
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class NetworkModule(private val kodein: Kodein) {

    @Provides @Singleton
    internal fun provideOkHttpClient(): OkHttpClient = kodein.instance<OkHttpClient>()
}
