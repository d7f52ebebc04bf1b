// Stand-in for kodein-android's KodeinApplication, which the only served version (4.1.0) lacks:
// an Application that holds the app's Kodein, which appKodein() reads through KodeinAware.
package com.github.salomonbrys.kodein.android

import com.github.salomonbrys.kodein.KodeinAware

interface KodeinApplication : KodeinAware
