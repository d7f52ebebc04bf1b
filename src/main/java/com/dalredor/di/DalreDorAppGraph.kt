/*
 * Second set of field-injection entry points, for the DalreDor searcher, download manager and
 * fragments; AppComponent extends this and AppGraph, so one component serves both lists.
 */
package com.dalredor.di

import com.dalredor.DocumentListDownloadManager
import com.dalredor.DocumentListFragment
import com.dalredor.DalreDorDocumentSearcher
import com.dalredor.HighlightFragment
import com.dalredor.HomeSpotLightFragment
import dagger.MembersInjector

interface DalreDorAppGraph {
    fun getDalreDorDocumentSearcher(): MembersInjector<DalreDorDocumentSearcher>
    fun getHomeSpotLightFragment(): MembersInjector<HomeSpotLightFragment>
    fun getHighlightFragment(): MembersInjector<HighlightFragment>
    fun getDocumentListFragment(): MembersInjector<DocumentListFragment>
    fun getDocumentListDownloadManager(): MembersInjector<DocumentListDownloadManager>
    }
