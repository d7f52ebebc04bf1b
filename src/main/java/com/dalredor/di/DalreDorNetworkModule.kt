/*
 * Dagger module bridging to Kodein: the server API is read from the Kodein container, and
 * DocumentSearcher requests resolve to a Dagger-supplied DalreDorDocumentSearcher, with each
 * result cached for the component's lifetime.
 */
package com.dalredor.di

import com.dalredor.DocumentSearcher
import com.dalredor.DalreDorDocumentSearcher
import com.dalredor.network.DocumentServerApi
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DalreDorNetworkModule(private val kodein : Kodein) {

    @Provides
    @Singleton
    fun provideDocumentServerApi(): DocumentServerApi {
        return kodein.instance()
    }

    /**
     * Binds the interface to DalreDorDocumentSearcher.
     */
    @Provides
    @Singleton
    fun provideDocumentSearcher(instance: DalreDorDocumentSearcher): DocumentSearcher {
        return instance
    }
}
