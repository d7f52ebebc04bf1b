/*
 * Defines the application's Kodein module: it imports the DalreDor network and notification
 * bindings, binds the Application, and wraps a Dagger component that is built only once, on first
 * request.
 */
package com.dalredor.di

import android.app.Application
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import com.velvirix.injection.GenericComponent

val Application.module get() = run module@{ Kodein.Module {

    import(dalreDorNetworkModule)

    import(notificationModule)

    bind<Application>() with singleton { this@module }

    bind<GenericComponent<AppComponent>>() with singleton {

        // Inside singleton, this is the Kodein container, so the Dagger modules can read Kodein
        // bindings; this@module is the Application.
        GenericAppComponent(DaggerAppComponent.builder()
                .appModule(AppModule(this@module))
                .networkModule(NetworkModule(this))
                .dalreDorNetworkModule(DalreDorNetworkModule(this))
                .build())

    }
} }
