/*
 * Fills a HomeSpotLightFragment's injected fields: injectMembers rejects a null instance, runs the
 * HomeFragment injector on it first, then sets downloadManager from its provider, which is asked
 * again on every call.
 */
package com.dalredor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeSpotLightFragment_MembersInjector implements MembersInjector<HomeSpotLightFragment> {
  private final MembersInjector<HomeFragment> supertypeInjector;
  private final Provider<DocumentListDownloadManager> downloadManagerProvider;

  public HomeSpotLightFragment_MembersInjector(
      MembersInjector<HomeFragment> supertypeInjector,
      Provider<DocumentListDownloadManager> downloadManagerProvider) {
    // These asserts check nothing unless assertions are enabled, so a null argument can slip
    // through and fail only inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public void injectMembers(HomeSpotLightFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // HomeFragment's fields are filled before downloadManager, so the base class is injected
    // first.
    supertypeInjector.injectMembers(instance);
    instance.downloadManager = downloadManagerProvider.get();
  }

  public static MembersInjector<HomeSpotLightFragment> create(
      MembersInjector<HomeFragment> supertypeInjector,
      Provider<DocumentListDownloadManager> downloadManagerProvider) {
    return new HomeSpotLightFragment_MembersInjector(supertypeInjector, downloadManagerProvider);
  }
}
