/*
 * Dagger factory for DocumentSearcher: each get takes a DalreDorDocumentSearcher from its provider
 * and passes it to DalreDorNetworkModule, whose result is returned.
 */
package com.dalredor.di;

import com.dalredor.DalreDorDocumentSearcher;
import com.dalredor.DocumentSearcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DalreDorNetworkModule_ProvideDocumentSearcherFactory implements Factory<DocumentSearcher> {
  private final DalreDorNetworkModule module;
  private final Provider<DalreDorDocumentSearcher> instanceProvider;

  public DalreDorNetworkModule_ProvideDocumentSearcherFactory(DalreDorNetworkModule module, Provider<DalreDorDocumentSearcher> instanceProvider) {  
    assert module != null;
    this.module = module;
    assert instanceProvider != null;
    this.instanceProvider = instanceProvider;
  }

  @Override
  public DocumentSearcher get() {  
    // The concrete searcher is built first; the module then chooses what DocumentSearcher to
    // return for it.
    DocumentSearcher provided = module.provideDocumentSearcher(instanceProvider.get());
    // A null from the module is rejected, because the @Provides method is not @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DocumentSearcher> create(DalreDorNetworkModule module, Provider<DalreDorDocumentSearcher> instanceProvider) {  
    return new DalreDorNetworkModule_ProvideDocumentSearcherFactory(module, instanceProvider);
  }
}
