/*
 * Sets the injected field of an existing DalreDorDocumentSearcher. injectMembers rejects a null
 * instance with NullPointerException and otherwise assigns downloadManager from the provider on
 * every call. Whether searchers share one manager, and with it one cached document list, depends
 * on how that provider is scoped.
 */
package com.dalredor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DalreDorDocumentSearcher_MembersInjector
    implements MembersInjector<DalreDorDocumentSearcher> {
  private final Provider<DocumentListDownloadManager> downloadManagerProvider;

  public DalreDorDocumentSearcher_MembersInjector(
      Provider<DocumentListDownloadManager> downloadManagerProvider) {
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public void injectMembers(DalreDorDocumentSearcher instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.downloadManager = downloadManagerProvider.get();
  }

  public static MembersInjector<DalreDorDocumentSearcher> create(
      Provider<DocumentListDownloadManager> downloadManagerProvider) {
    return new DalreDorDocumentSearcher_MembersInjector(downloadManagerProvider);
  }
}
