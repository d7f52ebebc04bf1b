/*
 * Kodein module adding a Retrofit-backed DocumentServerApi on top of the imported network
 * bindings.
 */
package com.dalredor.di

import android.app.Application
import com.dalredor.network.DocumentServerApi
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import retrofit.Endpoints
import retrofit.RestAdapter
import retrofit.client.Client

val Application.dalreDorNetworkModule get() = Kodein.Module {

    import(networkModule)

    // Created once per container on first request, using whatever Retrofit Client the container
    // binds and a fixed endpoint.
    bind<DocumentServerApi>() with singleton {
        RestAdapter.Builder().setClient(instance<Client>())
                .setEndpoint(Endpoints.newFixedEndpoint("http://documents.example"))
                .build()
                .create(DocumentServerApi::class.java)
    }
}
