/*
 * Fills the injected HTTP client field of an existing SavedFilesManager with a client from the
 * provider on each injection; a null instance raises a NullPointerException.
 */
package com.dalredor;

import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavedFilesManager_MembersInjector implements MembersInjector<SavedFilesManager> {
  private final Provider<OkHttpClient> httpClientProvider;

  public SavedFilesManager_MembersInjector(
      Provider<OkHttpClient> httpClientProvider) {    
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public void injectMembers(SavedFilesManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so the provider's scoping decides whether instances share
    // one client.
    instance.httpClient = httpClientProvider.get();
  }

  public static MembersInjector<SavedFilesManager> create(
      Provider<OkHttpClient> httpClientProvider) {    
    return new SavedFilesManager_MembersInjector(httpClientProvider);
  }
}
