/*
 * Navigation fragment that reads a page number and a page name from its arguments and, on each
 * resume, tells the hosting MainActivity which page is current. argsFor builds the matching Bundle
 * under the DATA and PAGE_NAME keys.
 */
package com.dalredor.ui

import android.os.Bundle

import com.dalredor.MainActivity

open class BaseNavigationFragment : BaseChildFragment() {

    companion object {
        const val DATA = "data"
        const val PAGE_NAME = "pageName"

        fun argsFor(data: Int, pageName: String): Bundle {
            val args = Bundle()
            args.putString(PAGE_NAME, pageName)
                args.putInt(DATA, data)
            return args
        }
    }

    protected lateinit var pageName: String
    protected var data: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val arguments = arguments
        // Without arguments, data stays 0 and pageName is never set, so reading pageName would
        // throw.
        if (arguments != null) {
            data = arguments.getInt(DATA, 0)
            pageName = arguments.getString(PAGE_NAME)
        }

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        super.onResume()
        (activity as MainActivity).setCurrentPage(data)
    }
}
