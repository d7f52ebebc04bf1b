/*
 * Dagger factory that returns DalreDorNetworkModule's DocumentServerApi on each get and rejects a
 * null.
 */
package com.dalredor.di;

import com.dalredor.network.DocumentServerApi;

import dagger.internal.Factory;

public final class DalreDorNetworkModule_ProvideDocumentServerApiFactory implements Factory<DocumentServerApi> {
  private final DalreDorNetworkModule module;

  public DalreDorNetworkModule_ProvideDocumentServerApiFactory(DalreDorNetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DocumentServerApi get() {  
    // Delegates every call to the module; caching depends on the module, not on this factory.
    DocumentServerApi provided = module.provideDocumentServerApi();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DocumentServerApi> create(DalreDorNetworkModule module) {  
    return new DalreDorNetworkModule_ProvideDocumentServerApiFactory(module);
  }
}
