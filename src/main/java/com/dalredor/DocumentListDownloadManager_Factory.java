/*
 * Creates DocumentListDownloadManager instances for Dagger. get() uses the empty constructor and
 * then applies the members injector, so the api field is filled before any caller can trigger the
 * network fetch in getDocumentList.
 */
package com.dalredor;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DocumentListDownloadManager_Factory implements Factory<DocumentListDownloadManager> {
  private final MembersInjector<DocumentListDownloadManager> membersInjector;
  public DocumentListDownloadManager_Factory(MembersInjector<DocumentListDownloadManager> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DocumentListDownloadManager get() {  
    // The constructor sets nothing, so the instance is unusable until injectMembers runs below.
    DocumentListDownloadManager instance = new DocumentListDownloadManager();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DocumentListDownloadManager> create(MembersInjector<DocumentListDownloadManager> membersInjector) {    return new DocumentListDownloadManager_Factory(membersInjector);
  }
}
