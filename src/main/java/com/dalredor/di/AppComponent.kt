/*
 * Singleton Dagger component built from three modules, exposing both member-injector graphs.
 */
package com.dalredor.di

import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, NetworkModule::class, DalreDorNetworkModule::class])
interface AppComponent : AppGraph, DalreDorAppGraph
