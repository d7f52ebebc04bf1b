/*
 * Dagger injector that fills the two injected fields of MyFilesFragment from providers. It first
 * runs the BaseNavigationFragment injector, so the base class's own fields are set before this
 * class's fields. A null fragment is rejected with a NullPointerException.
 */
package com.dalredor;

import com.dalredor.ui.BaseNavigationFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFilesFragment_MembersInjector implements MembersInjector<MyFilesFragment> {
  private final MembersInjector<BaseNavigationFragment> supertypeInjector;
  private final Provider<SavedFilesManager> savedFilesManagerProvider;
  private final Provider<DocumentListDownloadManager> downloadManagerProvider;

  public MyFilesFragment_MembersInjector(MembersInjector<BaseNavigationFragment> supertypeInjector, Provider<SavedFilesManager> savedFilesManagerProvider, Provider<DocumentListDownloadManager> downloadManagerProvider) {  
    // These null checks run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert savedFilesManagerProvider != null;
    this.savedFilesManagerProvider = savedFilesManagerProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public void injectMembers(MyFilesFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class is injected first, so its members are ready before the fields below are set.
    supertypeInjector.injectMembers(instance);
    // A new get() is made on each injection, so whether fragments share an instance depends on the
    // provider.
    instance.savedFilesManager = savedFilesManagerProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
  }

  public static MembersInjector<MyFilesFragment> create(MembersInjector<BaseNavigationFragment> supertypeInjector, Provider<SavedFilesManager> savedFilesManagerProvider, Provider<DocumentListDownloadManager> downloadManagerProvider) {  
      return new MyFilesFragment_MembersInjector(supertypeInjector, savedFilesManagerProvider, downloadManagerProvider);
  }
}
