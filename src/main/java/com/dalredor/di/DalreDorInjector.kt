/*
 * Implements the injection service's injector by looking up a member injector for each target in
 * the shared Dagger component, which is fetched from Kodein on first use.
 */
package com.dalredor.di

import android.content.Context
import android.util.Log
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.velvirix.injection.GenericComponent
import com.velvirix.injection.android.InjectionService

class DalreDorInjector(private val kodein: Kodein) : InjectionService.Injector {

    val appComponent : GenericComponent<AppComponent> by lazy {
        kodein.instance<GenericComponent<AppComponent>>()
    }

    override fun <T : Any> inject(context: Context, target: T) {

        // Logs a warning instead of failing when the component has no injector for the target's
        // class.
        appComponent.getInjector(target)?.injectMembers(target)
                ?: Log.w(this.javaClass.canonicalName, String.format("No injector defined for type %s", target::class.java))

}
}
