/*
 * Base fragment that injects dependencies from the application Kodein and InjectionService the
 * first time it attaches. The alreadyAttached flag stops a later reattach from injecting a second
 * time.
 */
package com.dalredor.ui

import android.content.Context
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.velvirix.injection.android.InjectionService
import com.trello.rxlifecycle.components.support.RxFragment

abstract class BaseFragment : RxFragment() {

    private var alreadyAttached: Boolean = false

    protected val injector = KodeinInjector()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (!alreadyAttached) {
            injector.inject(appKodein())
            InjectionService.inject(this)
            alreadyAttached = true
        }
    }
}
