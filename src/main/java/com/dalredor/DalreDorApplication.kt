/*
 * Sets up process-wide services when the app starts. A Kodein container built from the imported
 * module supplies the push manager and also backs the injector given to InjectionService. onCreate
 * initialises the time libraries, push registration, the image loader and injection, then
 * publishes the analytics tracker.
 */
package com.dalredor

import android.app.Application
import com.dalredor.di.DalreDorInjector
import com.dalredor.di.module
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.android.KodeinApplication
import com.github.salomonbrys.kodein.instance
import com.google.analytics.tracking.android.EasyTracker
import com.jakewharton.threetenabp.AndroidThreeTen
import com.velvirix.injection.android.InjectionService
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.pushwoosh.PushManager
import net.danlew.android.joda.JodaTimeAndroid
import org.androidannotations.annotations.EApplication

@EApplication
open class DalreDorApplication : Application(), KodeinApplication {
    companion object {
        /**
         * Assigned only in onCreate, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var tracker: EasyTracker
    }

    private lateinit var pushManager: PushManager

    override val kodein: Kodein = Kodein {
        import(module)
    }

    override fun onCreate() {
        super.onCreate()
        JodaTimeAndroid.init(this)
        AndroidThreeTen.init(this)

        pushManager = kodein.instance<PushManager>()
        pushManager.registerForPushNotifications()
        pushManager.startTrackingBeaconPushes()

        ImageLoader.getInstance().init(ImageLoaderConfiguration.Builder(applicationContext).build())

        // Must come before the inject call, which relies on this injector.
        InjectionService.setInjector(DalreDorInjector(kodein))
        InjectionService.inject(this)

        tracker = EasyTracker.getInstance(this)
    }
}
