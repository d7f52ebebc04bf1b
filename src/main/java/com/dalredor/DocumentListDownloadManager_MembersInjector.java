/*
 * Dagger members injector that sets the api field of a DocumentListDownloadManager from its
 * provider; the manager has no other injected fields and no injected supertype.
 */
package com.dalredor;

import com.dalredor.network.DocumentServerApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentListDownloadManager_MembersInjector implements MembersInjector<DocumentListDownloadManager> {
  private final Provider<DocumentServerApi> apiProvider;

  public DocumentListDownloadManager_MembersInjector(Provider<DocumentServerApi> apiProvider) {  
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(DocumentListDownloadManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on each injection, so sharing follows the provider's binding.
    instance.api = apiProvider.get();
  }

  public static MembersInjector<DocumentListDownloadManager> create(Provider<DocumentServerApi> apiProvider) {  
    return new DocumentListDownloadManager_MembersInjector(apiProvider);
  }
}
