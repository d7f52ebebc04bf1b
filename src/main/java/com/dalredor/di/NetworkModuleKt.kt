/*
 * Builds a Kodein module that wires the HTTP stack: one OkHttpClient with a disk cache is wrapped
 * as a Retrofit Client, which a RestAdapter then uses to create the NotificationServerApi. Each
 * binding is a lazy singleton resolved from the same container, so the client, its cache and the
 * API instance are shared by everyone who asks. The endpoint comes from an app string resource,
 * and Gson is given Joda date-time adapters for response parsing.
 */
package com.dalredor.di

import android.app.Application
import com.dalredor.network.NotificationServerApi
import com.dalredor.roofing.R
import com.fatboyindustrial.gsonjodatime.Converters
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.google.gson.GsonBuilder
import com.squareup.okhttp.Cache
import com.squareup.okhttp.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit
import retrofit.Endpoints
import retrofit.RestAdapter
import retrofit.client.Client
import retrofit.client.OkClient
import retrofit.converter.GsonConverter

private val MiB = 1024 * 1024L

val Application.networkModule: Kodein.Module
    get() = Kodein.Module {

        bind<OkHttpClient>() with singleton {
            val okHttpClient = OkHttpClient()
            // The cache lives in an "http" folder under the app cache directory, capped at 50 *
            // 1,048,576 = 52,428,800 bytes.
            okHttpClient.setCache(
                    Cache(File(cacheDir, "http"), 50 * MiB))
            // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
            okHttpClient.setConnectTimeout(3000L, TimeUnit.MILLISECONDS)
            okHttpClient
        }
        bind<Client>() with singleton { OkClient(instance<OkHttpClient>()) }
        bind<NotificationServerApi>() with singleton {
            val restAdapter = RestAdapter.Builder()
                    .setClient(instance<Client>())
                    .setConverter(GsonConverter(Converters.registerDateTime(GsonBuilder()).create()))
                    .setEndpoint(
                            Endpoints.newFixedEndpoint(getString(R.string.notificationHistoryServer)))
                    .build()
            restAdapter.create(NotificationServerApi::class.java)
        }
    }
