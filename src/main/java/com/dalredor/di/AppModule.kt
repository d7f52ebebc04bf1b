package com.dalredor.di

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * The Dagger module to provide the application instance.
 *
 * @constructor Create [AppModule] module.
 *
 * @property application [Application] instance.
 */
@Module
class AppModule(private val application: Application) {

    /**
     * Provides the application instance.
     * This is a singleton so there is one instance throughout
     * the application.
     *
     * @return The application instance.
     */
    @Provides
    @Singleton
    internal fun provideApplication(): Application = application
}
