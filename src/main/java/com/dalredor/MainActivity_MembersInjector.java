/*
 * Dagger member injector for MainActivity: it runs the BaseActivity injector first, then sets
 * documentSearcher from its provider.
 */
package com.dalredor;

import com.dalredor.ui.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DocumentSearcher> documentSearcherProvider;

  public MainActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DocumentSearcher> documentSearcherProvider) {
    // These null checks run only when the JVM has assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert documentSearcherProvider != null;
    this.documentSearcherProvider = documentSearcherProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before the subclass field.
    supertypeInjector.injectMembers(instance);
    // The provider is asked for a searcher on each injection.
    instance.documentSearcher = documentSearcherProvider.get();
  }

  /**
   * Static factory doing the same as the constructor.
   */
  public static MembersInjector<MainActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<DocumentSearcher> documentSearcherProvider) {
    return new MainActivity_MembersInjector(supertypeInjector, documentSearcherProvider);
  }
}
