package com.dalredor.ui

import android.os.Bundle
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein

/**
 * Base of every page shown in the main pane. Its subclasses read Kodein bindings with
 * `by instance()`, resolved on first use, and contribute to the options menu.
 */
abstract class BaseChildFragment : BaseFragment(), LazyKodeinAware {

    override val kodein = LazyKodein(lazy { appKodein() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
}
