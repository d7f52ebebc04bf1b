/*
 * Dagger factory that supplies the Application by calling AppModule's provider method each time
 * get is called.
 */
package com.dalredor.di;

import android.app.Application;

import dagger.internal.Factory;

public final class AppModule_ProvideApplication$app_compileDalredorProductionReleaseKotlinFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplication$app_compileDalredorProductionReleaseKotlinFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    Application provided = module.provideApplication$app_compileDalredorProductionReleaseKotlin();
    // The provider method is not marked @Nullable, so a null result is an error, not a value to
    // pass on.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(AppModule module) {  
    return new AppModule_ProvideApplication$app_compileDalredorProductionReleaseKotlinFactory(module);
  }
}
