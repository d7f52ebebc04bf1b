/*
 * Builds the app's dependency graph once from three modules and hands out members injectors that
 * fill the fields of activities, fragments and managers. The Builder collects AppModule,
 * NetworkModule and DalreDorNetworkModule, build() checks that all three are set, and the
 * constructor calls initialize, which wires providers and injectors into the fields in dependency
 * order. The scoped providers (server API, document searcher, OkHttp client, Application) create
 * their value once per component and return that same instance afterwards. The download-manager,
 * searcher and saved-files factories build a new instance on each request and inject its members.
 * The getters only return injectors already built, and NotificationsFragment gets a no-op
 * injector.
 */
package com.dalredor.di;

import android.app.Application;

import com.artifex.mupdfdemo.DocumentViewerActivity;
import com.artifex.mupdfdemo.DocumentViewerActivity_MembersInjector;
import com.dalredor.DocumentListDownloadManager;
import com.dalredor.DocumentListDownloadManager_Factory;
import com.dalredor.DocumentListDownloadManager_MembersInjector;
import com.dalredor.DocumentListFragment;
import com.dalredor.DocumentListFragment_MembersInjector;
import com.dalredor.DocumentSearcher;
import com.dalredor.DalreDorDocumentSearcher;
import com.dalredor.DalreDorDocumentSearcher_Factory;
import com.dalredor.DalreDorDocumentSearcher_MembersInjector;
import com.dalredor.HighlightFragment;
import com.dalredor.HighlightFragment_MembersInjector;
import com.dalredor.HomeSpotLightFragment;
import com.dalredor.HomeSpotLightFragment_MembersInjector;
import com.dalredor.MainActivity;
import com.dalredor.MainActivity_MembersInjector;
import com.dalredor.MyFilesFragment;
import com.dalredor.MyFilesFragment_MembersInjector;
import com.dalredor.NotificationsFragment;
import com.dalredor.SavedFilesManager;
import com.dalredor.SavedFilesManager_Factory;
import com.dalredor.SavedFilesManager_MembersInjector;
import com.dalredor.SearchResultsFragment;
import com.dalredor.SearchResultsFragment_MembersInjector;
import com.dalredor.network.DocumentServerApi;
import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of these fields is set once by initialize and never reassigned, so every caller of a
   * getter shares the same injector object for that type.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<DocumentViewerActivity> documentViewerActivityMembersInjector;
  private Provider<OkHttpClient> provideOkHttpClient$app_compileDalredorProductionReleaseKotlinProvider;
  private MembersInjector<SavedFilesManager> savedFilesManagerMembersInjector;
  private Provider<Application> provideApplication$app_compileDalredorProductionReleaseKotlinProvider;
  private Provider<SavedFilesManager> savedFilesManagerProvider;
  private MembersInjector<MyFilesFragment> myFilesFragmentMembersInjector;
  private Provider<DocumentServerApi> provideDocumentServerApiProvider;
  private MembersInjector<DocumentListDownloadManager> documentListDownloadManagerMembersInjector;
  private Provider<DocumentListDownloadManager> documentListDownloadManagerProvider;
  private MembersInjector<DalreDorDocumentSearcher> dalreDorDocumentSearcherMembersInjector;
  private Provider<DalreDorDocumentSearcher> dalreDorDocumentSearcherProvider;
  private Provider<DocumentSearcher> provideDocumentSearcherProvider;
  private MembersInjector<SearchResultsFragment> searchResultsFragmentMembersInjector;
  private MembersInjector<DocumentListFragment> documentListFragmentMembersInjector;
  private MembersInjector<HighlightFragment> highlightFragmentMembersInjector;
  private MembersInjector<HomeSpotLightFragment> homeSpotLightFragmentMembersInjector;

  private DaggerAppComponent(Builder builder) {  
    // The assert runs only when assertions are enabled; build() is the only caller and always
    // passes its own Builder.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Set all three modules on the returned Builder, then call build().
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters because each line reads fields assigned on earlier lines, and moving a line
   * above the one that fills its dependency would pass null into the factory. For example, the
   * searcher injector needs documentListDownloadManagerProvider, which needs its injector, which
   * needs provideDocumentServerApiProvider, so the chain starts with the API.
   */
  private void initialize(final Builder builder) {  
    // Wrapping it in ScopedProvider means the DocumentServerApi is made at most once per component
    // and shared by every download manager.
    this.provideDocumentServerApiProvider = ScopedProvider.create(DalreDorNetworkModule_ProvideDocumentServerApiFactory.create(builder.dalreDorNetworkModule));
    this.documentListDownloadManagerMembersInjector = DocumentListDownloadManager_MembersInjector.create(provideDocumentServerApiProvider);
    // This provider is unscoped, so each get() constructs a new DocumentListDownloadManager and
    // runs its members injector on it. MyFilesFragment, DocumentListFragment and
    // HomeSpotLightFragment therefore each receive their own instance, all backed by the single
    // scoped API.
    this.documentListDownloadManagerProvider = DocumentListDownloadManager_Factory.create(documentListDownloadManagerMembersInjector);
    this.dalreDorDocumentSearcherMembersInjector = DalreDorDocumentSearcher_MembersInjector.create(documentListDownloadManagerProvider);
    this.dalreDorDocumentSearcherProvider = DalreDorDocumentSearcher_Factory.create(dalreDorDocumentSearcherMembersInjector);
    // The module's provider is scoped, so one DocumentSearcher is shared by MainActivity,
    // SearchResultsFragment and HighlightFragment, even though dalreDorDocumentSearcherProvider
    // itself builds a new searcher on each call.
    this.provideDocumentSearcherProvider = ScopedProvider.create(DalreDorNetworkModule_ProvideDocumentSearcherFactory.create(builder.dalreDorNetworkModule, dalreDorDocumentSearcherProvider));
    // The no-op first argument means no superclass members are injected, only the fields declared
    // on the class itself; the same holds for the other injectors created with noOp below.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(MembersInjectors.noOp(), provideDocumentSearcherProvider);
    this.provideOkHttpClient$app_compileDalredorProductionReleaseKotlinProvider = ScopedProvider.create(NetworkModule_ProvideOkHttpClient$app_compileDalredorProductionReleaseKotlinFactory.create(builder.networkModule));
    this.savedFilesManagerMembersInjector = SavedFilesManager_MembersInjector.create(provideOkHttpClient$app_compileDalredorProductionReleaseKotlinProvider);
    this.provideApplication$app_compileDalredorProductionReleaseKotlinProvider = ScopedProvider.create(AppModule_ProvideApplication$app_compileDalredorProductionReleaseKotlinFactory.create(builder.appModule));
    // Each request yields a new SavedFilesManager, built with the scoped Application and injected
    // with the shared OkHttpClient.
    this.savedFilesManagerProvider = SavedFilesManager_Factory.create(savedFilesManagerMembersInjector, provideApplication$app_compileDalredorProductionReleaseKotlinProvider);
    this.documentViewerActivityMembersInjector = DocumentViewerActivity_MembersInjector.create(MembersInjectors.noOp(), savedFilesManagerProvider);
    this.myFilesFragmentMembersInjector = MyFilesFragment_MembersInjector.create(MembersInjectors.noOp(), savedFilesManagerProvider, documentListDownloadManagerProvider);
    this.searchResultsFragmentMembersInjector = SearchResultsFragment_MembersInjector.create(MembersInjectors.noOp(), provideDocumentSearcherProvider);
    this.documentListFragmentMembersInjector = DocumentListFragment_MembersInjector.create(MembersInjectors.noOp(), documentListDownloadManagerProvider);
    this.highlightFragmentMembersInjector = HighlightFragment_MembersInjector.create(MembersInjectors.noOp(), provideDocumentSearcherProvider);
    this.homeSpotLightFragmentMembersInjector = HomeSpotLightFragment_MembersInjector.create(MembersInjectors.noOp(), documentListDownloadManagerProvider);
  }


  @Override
  public MembersInjector<MainActivity> getMainActivity() {
  
    return mainActivityMembersInjector;
  }


  @Override
  public MembersInjector<DocumentViewerActivity> getDocumentViewInjector() {
  
    return documentViewerActivityMembersInjector;
  }


  @Override
  public MembersInjector<MyFilesFragment> getMyFilesInjector() {
  
    return myFilesFragmentMembersInjector;
  }


  @Override
  public MembersInjector<SavedFilesManager> getSavedFilesManager() {
  
    return savedFilesManagerMembersInjector;
  }


  @Override
  public MembersInjector<SearchResultsFragment> getSearchResultsFragment() {
  
    return searchResultsFragmentMembersInjector;
  }


  @Override
  public MembersInjector<NotificationsFragment> getNotificationsFragmentInjector() {
  
    // NotificationsFragment has no members injected here, so injecting it through this returned
    // injector does nothing.
    return MembersInjectors.noOp();
  }


  @Override
  public MembersInjector<DocumentListDownloadManager> getDocumentListDownloadManager() {
  
    return documentListDownloadManagerMembersInjector;
  }


  @Override
  public MembersInjector<DocumentListFragment> getDocumentListFragment() {
  
    return documentListFragmentMembersInjector;
  }


  @Override
  public MembersInjector<DalreDorDocumentSearcher> getDalreDorDocumentSearcher() {
  
    return dalreDorDocumentSearcherMembersInjector;
  }


  @Override
  public MembersInjector<HighlightFragment> getHighlightFragment() {
  
    return highlightFragmentMembersInjector;
  }


  @Override
  public MembersInjector<HomeSpotLightFragment> getHomeSpotLightFragment() {
  
    return homeSpotLightFragmentMembersInjector;
  }

  public static final class Builder {
    private AppModule appModule;
    private NetworkModule networkModule;
    private DalreDorNetworkModule dalreDorNetworkModule;
  
    private Builder() {  
    }
  
    /**
     * Every module is required, and a missing one fails here with an IllegalStateException that
     * names it, before initialize would read a null field.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException("networkModule must be set");
      }
      if (dalreDorNetworkModule == null) {
        throw new IllegalStateException("dalreDorNetworkModule must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    /**
     * Null is rejected at once with a NullPointerException. Calling this setter a second time
     * replaces the earlier module, so the last one set wins; the other two setters behave the same
     * way.
     */
    public Builder appModule(AppModule appModule) {  
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  
    public Builder networkModule(NetworkModule networkModule) {  
      if (networkModule == null) {
        throw new NullPointerException("networkModule");
      }
      this.networkModule = networkModule;
      return this;
    }
  
    public Builder dalreDorNetworkModule(DalreDorNetworkModule dalreDorNetworkModule) {  
      if (dalreDorNetworkModule == null) {
        throw new NullPointerException("dalreDorNetworkModule");
      }
      this.dalreDorNetworkModule = dalreDorNetworkModule;
      return this;
    }
  }
}
