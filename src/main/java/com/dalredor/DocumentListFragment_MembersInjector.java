/*
 * Fills a DocumentListFragment's injected fields. injectMembers throws NullPointerException for a
 * null instance. Otherwise it first runs the BaseNavigationFragment injector, so inherited fields
 * are set, and then assigns downloadManager from the provider. This must have happened before the
 * fragment's loader starts, since loadInBackground reads downloadManager.
 */
package com.dalredor;

import com.dalredor.ui.BaseNavigationFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentListFragment_MembersInjector implements MembersInjector<DocumentListFragment> {
  private final MembersInjector<BaseNavigationFragment> supertypeInjector;
  private final Provider<DocumentListDownloadManager> downloadManagerProvider;

  public DocumentListFragment_MembersInjector(MembersInjector<BaseNavigationFragment> supertypeInjector, Provider<DocumentListDownloadManager> downloadManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public void injectMembers(DocumentListFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first so the base class's fields are ready before this class's
    // own field is assigned.
    supertypeInjector.injectMembers(instance);
    instance.downloadManager = downloadManagerProvider.get();
  }

  public static MembersInjector<DocumentListFragment> create(MembersInjector<BaseNavigationFragment> supertypeInjector, Provider<DocumentListDownloadManager> downloadManagerProvider) {    return new DocumentListFragment_MembersInjector(supertypeInjector, downloadManagerProvider);
  }
}
