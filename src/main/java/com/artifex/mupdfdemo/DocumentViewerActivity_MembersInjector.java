/*
 * Dagger members injector for DocumentViewerActivity: it first fills the fields that BaseActivity
 * declares through the supertype injector, then sets savedFilesManager from its provider.
 */
package com.artifex.mupdfdemo;

import com.dalredor.SavedFilesManager;
import com.dalredor.ui.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentViewerActivity_MembersInjector implements MembersInjector<DocumentViewerActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<SavedFilesManager> savedFilesManagerProvider;

  public DocumentViewerActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<SavedFilesManager> savedFilesManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert savedFilesManagerProvider != null;
    this.savedFilesManagerProvider = savedFilesManagerProvider;
  }

  @Override
  public void injectMembers(DocumentViewerActivity instance) {
    // A null activity fails at once with a clear message rather than further on.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    // A fresh get on every injection; whether the instance is shared depends on how the provider
    // is bound.
    instance.savedFilesManager = savedFilesManagerProvider.get();
  }

  public static MembersInjector<DocumentViewerActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<SavedFilesManager> savedFilesManagerProvider) {
    return new DocumentViewerActivity_MembersInjector(supertypeInjector, savedFilesManagerProvider);
  }
}
