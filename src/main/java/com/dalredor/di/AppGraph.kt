/*
 * Lists the classes the Dagger component can fill by field injection; each method returns a
 * MembersInjector rather than an instance, so the caller creates the object itself and passes it
 * in to be populated.
 */
package com.dalredor.di

import com.artifex.mupdfdemo.DocumentViewerActivity
import com.dalredor.MainActivity
import com.dalredor.MyFilesFragment
import com.dalredor.NotificationsFragment
import com.dalredor.SavedFilesManager
import com.dalredor.SearchResultsFragment
import dagger.MembersInjector

interface AppGraph {
    fun getSavedFilesManager(): MembersInjector<SavedFilesManager>
    fun getSearchResultsFragment(): MembersInjector<SearchResultsFragment>
    fun getNotificationsFragmentInjector(): MembersInjector<NotificationsFragment>
    fun getDocumentViewInjector(): MembersInjector<DocumentViewerActivity>
    fun getMainActivity(): MembersInjector<MainActivity>
    fun getMyFilesInjector(): MembersInjector<MyFilesFragment>
}
