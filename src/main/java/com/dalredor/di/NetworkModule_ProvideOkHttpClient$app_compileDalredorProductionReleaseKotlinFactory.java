/*
 * Dagger factory that returns NetworkModule's OkHttpClient on each get and rejects a null from
 * that non-@Nullable method.
 */
package com.dalredor.di;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

public final class NetworkModule_ProvideOkHttpClient$app_compileDalredorProductionReleaseKotlinFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpClient$app_compileDalredorProductionReleaseKotlinFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {  
    // Calls the module again on every get; this class keeps no instance of its own.
    OkHttpClient provided = module.provideOkHttpClient$app_compileDalredorProductionReleaseKotlin();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {  
    return new NetworkModule_ProvideOkHttpClient$app_compileDalredorProductionReleaseKotlinFactory(module);
  }
}
