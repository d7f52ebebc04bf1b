/*
 * Fills a HighlightFragment's injected fields: injectMembers rejects a null instance, runs the
 * BaseFragment injector on it, then sets documentSearcher from its provider, which is asked again
 * on every call.
 */
package com.dalredor;

import com.dalredor.ui.BaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HighlightFragment_MembersInjector implements MembersInjector<HighlightFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<DocumentSearcher> documentSearcherProvider;

  public HighlightFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<DocumentSearcher> documentSearcherProvider) {
    // These asserts check nothing unless assertions are enabled, so a null argument can pass here
    // and fail only inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert documentSearcherProvider != null;
    this.documentSearcherProvider = documentSearcherProvider;
  }

  @Override
  public void injectMembers(HighlightFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.documentSearcher = documentSearcherProvider.get();
  }

  public static MembersInjector<HighlightFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<DocumentSearcher> documentSearcherProvider) {
    return new HighlightFragment_MembersInjector(supertypeInjector, documentSearcherProvider);
  }
}
