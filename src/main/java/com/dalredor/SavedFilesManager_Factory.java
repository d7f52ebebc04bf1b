/*
 * Builds a SavedFilesManager for Dagger. get creates it from the provided Application, then hands
 * it to the members injector to fill its injected fields, so each call makes a new instance.
 */
package com.dalredor;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SavedFilesManager_Factory implements Factory<SavedFilesManager> {
  private final MembersInjector<SavedFilesManager> membersInjector;
  private final Provider<Application> applicationProvider;

  public SavedFilesManager_Factory(
      MembersInjector<SavedFilesManager> membersInjector,
      Provider<Application> applicationProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SavedFilesManager get() {
    SavedFilesManager instance =
        new SavedFilesManager(
        	      applicationProvider.get());
    // Runs after the constructor, so fields such as the HTTP client are unset while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SavedFilesManager> create(
      MembersInjector<SavedFilesManager> membersInjector,
      Provider<Application> applicationProvider) {
    return new SavedFilesManager_Factory(membersInjector, applicationProvider);
  }
}
