/*
 * Base activity that injects dependencies, installs a toolbar as the support action bar and
 * listens for push-registration broadcasts. onCreate injects through Kodein and InjectionService,
 * then registers the receiver. onPause unregisters the receiver and onResume registers it again.
 * Every setContentView overload looks up the toolbar, so a subclass's layout must contain
 * R.id.actionBar. Intents arriving at creation, through onNewIntent or through the receiver all
 * end in clearing the push-event extras from the activity's current intent.
 */
package com.dalredor.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup

import com.dalredor.roofing.R
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.velvirix.injection.android.InjectionService
import com.pushwoosh.BaseRegistrationReceiver
import com.pushwoosh.fragment.PushEventListener
import com.pushwoosh.fragment.PushFragment

abstract class BaseActivity : AppCompatActivity(), PushEventListener {
    protected lateinit var toolBar: Toolbar

    protected val injector = KodeinInjector()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both injections run before any receiver is registered or any intent is handled.
        injector.inject(appKodein())
        InjectionService.inject(this)

        registerReceivers()
        checkMessage(intent)
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        setActionBar()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        setActionBar()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        setActionBar()
    }

    private fun setActionBar() {
        // The cast fails if the layout has no view with this id or the view is not a Toolbar.
        toolBar = findViewById(R.id.actionBar) as Toolbar
        setSupportActionBar(toolBar)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceivers()
    }

    override fun onResume() {
        super.onResume()
        registerReceivers()
    }

    /**
     * The push callbacks do nothing here, and subclasses override only the ones they need.
     */
    override fun doOnMessageReceive(message: String?) {}

    override fun doOnRegistered(registrationId: String?) {}

    override fun doOnUnregistered(registrationId: String?) {}

    override fun doOnRegisteredError(error: String?) {}

    override fun doOnUnregisteredError(error: String?) {}

    /**
     * Sends each registration broadcast through the same extra-clearing path used for launch
     * intents.
     */
    internal var mBroadcastReceiver: BaseRegistrationReceiver = object : BaseRegistrationReceiver() {
        override fun onRegisterActionReceive(context: Context, intent: Intent) {
            checkMessage(intent)
        }
    }

    private fun registerReceivers() {
        // Builds the action from the fixed package name plus the push library's register-broadcast
        // suffix.
        val packageName = "com.dalredor.roofing"
        registerReceiver(mBroadcastReceiver, IntentFilter(packageName + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"))
    }

    private fun unregisterReceivers() {
        try {
            unregisterReceiver(mBroadcastReceiver)
        } catch (ignored: Exception) {
            //ignore if receiver was not registered or already unregistered
        }

    }

    private fun checkMessage(intent: Intent) {
        resetIntentValues()
    }

    /**
     * Works on getIntent(), not on a passed intent, so the extras are removed from whatever intent
     * the activity currently holds.
     */
    private fun resetIntentValues() {
        val pushReceiveIntent = intent
        pushReceiveIntent.removeExtra("PUSH_RECEIVE_EVENT")
        pushReceiveIntent.removeExtra("REGISTER_EVENT")
        pushReceiveIntent.removeExtra("UNREGISTER_EVENT")
        pushReceiveIntent.removeExtra("REGISTER_ERROR_EVENT")
        pushReceiveIntent.removeExtra("UNREGISTER_ERROR_EVENT")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Lets the push fragment handle the new intent before it replaces the activity's intent.
        PushFragment.onNewIntent(this, intent)
        // This must come before checkMessage, since clearing acts on getIntent().
        setIntent(intent)
        checkMessage(intent)
    }

}
