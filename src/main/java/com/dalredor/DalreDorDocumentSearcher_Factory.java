/*
 * Builds DalreDorDocumentSearcher instances for Dagger. get() calls the no-argument constructor
 * and then runs the members injector, so downloadManager is set before the instance is returned.
 */
package com.dalredor;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DalreDorDocumentSearcher_Factory implements Factory<DalreDorDocumentSearcher> {
  private final MembersInjector<DalreDorDocumentSearcher> membersInjector;

  public DalreDorDocumentSearcher_Factory(
      MembersInjector<DalreDorDocumentSearcher> membersInjector) {
    // A null injector fails here only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DalreDorDocumentSearcher get() {
    DalreDorDocumentSearcher instance = new DalreDorDocumentSearcher();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DalreDorDocumentSearcher> create(
      MembersInjector<DalreDorDocumentSearcher> membersInjector) {
    return new DalreDorDocumentSearcher_Factory(membersInjector);
  }
}
