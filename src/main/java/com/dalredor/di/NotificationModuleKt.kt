/*
 * Provides the push manager as a lazy Kodein singleton, running its startup once on first request;
 * the container must also bind Application for this to resolve.
 */
package com.dalredor.di

import android.app.Application
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.pushwoosh.PushManager

val Application.notificationModule: Kodein.Module
    get() = Kodein.Module {

        bind<PushManager>() with singleton {
            val app = instance<Application>()
            PushManager.getInstance(app).apply {
                try {
                    onStartup(app)
                } catch (e: Exception) {
                    // startup failures are ignored; the manager is still provided
                }
            }
        }
    }
