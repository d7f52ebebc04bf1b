/*
 * Injects an existing SearchResultsFragment: the base fragment's injector runs first for inherited
 * fields, then the document searcher field is set from its provider. A null instance raises a
 * NullPointerException before any injection.
 */
package com.dalredor;

import com.dalredor.ui.BaseChildFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultsFragment_MembersInjector implements MembersInjector<SearchResultsFragment> {
  private final MembersInjector<BaseChildFragment> supertypeInjector;
  private final Provider<DocumentSearcher> documentSearcherProvider;

  public SearchResultsFragment_MembersInjector(
      MembersInjector<BaseChildFragment> supertypeInjector,
      Provider<DocumentSearcher> documentSearcherProvider) {    
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert documentSearcherProvider != null;
    this.documentSearcherProvider = documentSearcherProvider;
  }

  @Override
  public void injectMembers(SearchResultsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before this class's own, so supertype injection is complete by
    // the time documentSearcher is set.
    supertypeInjector.injectMembers(instance);
    instance.documentSearcher = documentSearcherProvider.get();
  }

  public static MembersInjector<SearchResultsFragment> create(
      MembersInjector<BaseChildFragment> supertypeInjector,
      Provider<DocumentSearcher> documentSearcherProvider) {    
    return new SearchResultsFragment_MembersInjector(supertypeInjector, documentSearcherProvider);
  }
}
