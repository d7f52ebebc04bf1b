/*
 * Turns an AppComponent into a table of members injectors keyed by class, pairing each supported
 * class with the injector the component returns for it. buildInjectorMap asks the component for
 * eleven injectors and stores each one under its class. NotificationsFragment is included too,
 * mapped to the component's no-op injector.
 */
package com.dalredor.di;

import com.artifex.mupdfdemo.DocumentViewerActivity;
import com.dalredor.DocumentListDownloadManager;
import com.dalredor.DocumentListFragment;
import com.dalredor.DalreDorDocumentSearcher;
import com.dalredor.HighlightFragment;
import com.dalredor.HomeSpotLightFragment;
import com.dalredor.MainActivity;
import com.dalredor.MyFilesFragment;
import com.dalredor.NotificationsFragment;
import com.dalredor.SavedFilesManager;
import com.dalredor.SearchResultsFragment;
import com.velvirix.injection.ClassInjectorMap;
import com.velvirix.injection.GenericComponent;

public final class GenericAppComponent extends GenericComponent<AppComponent> {
    public GenericAppComponent(AppComponent component) {
        super(component);
    }

    @Override
    protected ClassInjectorMap buildInjectorMap() {
        final ClassInjectorMap injectorMap = new ClassInjectorMap(17);
        // component is the AppComponent passed to the constructor through super. With
        // DaggerAppComponent, each getter returns the injector already built in initialize rather
        // than creating a new one.
        injectorMap.put(DocumentViewerActivity.class, component.getDocumentViewInjector());
        injectorMap.put(DocumentListDownloadManager.class, component.getDocumentListDownloadManager());
        injectorMap.put(DocumentListFragment.class, component.getDocumentListFragment());
        injectorMap.put(DalreDorDocumentSearcher.class, component.getDalreDorDocumentSearcher());
        injectorMap.put(HighlightFragment.class, component.getHighlightFragment());
        injectorMap.put(HomeSpotLightFragment.class, component.getHomeSpotLightFragment());
        injectorMap.put(MainActivity.class, component.getMainActivity());
        injectorMap.put(MyFilesFragment.class, component.getMyFilesInjector());
        injectorMap.put(NotificationsFragment.class, component.getNotificationsFragmentInjector());
        injectorMap.put(SavedFilesManager.class, component.getSavedFilesManager());
        injectorMap.put(SearchResultsFragment.class, component.getSearchResultsFragment());
        return injectorMap;
    }
}
