/*
 * Drives the app's main screen: a drawer of page entries, a main pane that shows fragments or
 * opens links, and a search view that runs a background document search. Each drawer entry is an
 * array resource whose items give the page kind, destination, title and an optional fallback link,
 * and showPage reads these. Expanding search inflates a type spinner overlay, and submitting
 * starts a loader that calls the injected searcher and pushes a results fragment. The search
 * fields are set in onCreateOptionsMenu and onClick and cleared in onClose, and the drawer, back
 * and menu handlers read them.
 */
package com.dalredor;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseActivity;
import com.dalredor.ui.BaseNavigationFragment;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener, SearchView.OnCloseListener, LoaderManager.LoaderCallbacks<JSONArray> {
    /**
     * Passed to the searcher as the result limit; a result count at or above it also shows the
     * "too many results" warning, though the results still appear.
     */
    public static final int SEARCH_LIMIT = 40;

    /**
     * Filled in by MainActivity_MembersInjector and used only from the loader's background thread.
     */
    @Inject
    DocumentSearcher documentSearcher;

    @ViewById(R.id.main_pane)
    protected ViewGroup mainPane;

    @ViewById(R.id.drawer)
    protected DrawerLayout drawerLayout;

    @ViewById
    protected View leftDrawer;

    @ViewById(R.id.nav_list)
    protected ListView drawerList;

    /**
     * Items are array resource IDs, one per drawer entry, with R.array.divider marking separator
     * rows.
     */
    protected ArrayAdapter<Integer> drawerAdapter;
    /**
     * Drives the hamburger icon; its drawer indicator is turned off while the search overlay is
     * showing so the home button closes search instead.
     */
    protected ActionBarDrawerToggle drawerToggle;

    private MenuItem searchMenu;
    private SearchView searchView;
    private View overlayBackground;
    /**
     * Non-null only while the search overlay is shown, so onClose uses it as the "overlay present"
     * flag.
     */
    private Spinner searchType;
    /**
     * The spinner captured at submit time, read by onCreateLoader and onLoadFinished after
     * searchType may have been cleared.
     */
    private Spinner searchedType;
    private View searchTypeBar;
    private Handler handler;

    @ViewById(R.id.actionBar)
    protected Toolbar actionBar;

    public static final int LOADER_ID = 100;

    /**
     * Decodes entities and drops a trailing ".zip" in any letter case, only at the end. "&amp;" is
     * decoded after the other entities, so "&amp;lt;" becomes "&lt;" and not "<". Patterns are
     * regexes: "\\\\\"" matches a backslash followed by a quote.
     */
    public static String fixName(String s) {
        return s.replaceAll("\\\\\"", "\"") // Unescape escaped quotes
                .replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;", "&")
                .replaceAll("&trade;", "\u2122")
                .replaceAll("&reg;", "\u00ae")
                .replaceFirst("(?i)\\.zip$", ""); // Remove .zip
    }

    /**
     * Same entity decoding as fixName. Tags are stripped after decoding, so an encoded "&lt;b&gt;"
     * is removed as well. Runs of spaces collapse to one but the ends are not trimmed:
     * "a<br>\r\nb" becomes "a b".
     */
    public static String fixContent(String s) {
        return s.replaceAll("\\\\\"", "\"") // Unescape escaped quotes
                .replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;", "&")
                .replaceAll("&trade;", "\u2122")
                .replaceAll("&reg;", "\u00ae")
                .replaceAll("<[^>]+>", " ") // Remove html tags
                .replaceAll("\\r", " ")     // Replace line breaks and tabs with spaces
                .replaceAll("\\n", " ")
                .replaceAll("\\t", " ")
                .replaceAll("[ ]+", " ");
    }

    @AfterViews
    protected void init() {
        setSupportActionBar(actionBar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayUseLogoEnabled(true);
        bar.setLogo(R.drawable.logo);
        bar.setDisplayShowTitleEnabled(false);

        // Each item is an array resource ID rather than text, so getView reads the label from that
        // array.
        drawerAdapter = new ArrayAdapter<Integer>(this, R.layout.nav_drawer_list_item) {
            @Override
            public int getViewTypeCount() {
                // Two types keep the list from handing a divider view to a normal row or the
                // reverse when recycling.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position) == R.array.divider ? 1 : 0;
            }

            @Override
            public boolean isEnabled(int position) {
                // Divider rows cannot be selected or clicked.
                return getItemViewType(position) == 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (getItemViewType(position) == 0) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.nav_drawer_list_item, parent, false);
                    }

                    TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
                    // Item 2 of the entry's array is its title, shown in upper case.
                    TypedArray a = getResources().obtainTypedArray(getItem(position));
                    tv.setText(a.getString(2).toUpperCase());

                    // Badge counts
                    TextView badge = (TextView) convertView.findViewById(R.id.badge);
                    // getBadgeCount returns 0 here, so the badge stays hidden unless a subclass
                    // overrides it.
                    int count = getBadgeCount(getItem(position));
                    if (count > 0) {
                        badge.setText(String.valueOf(count));
                        badge.setVisibility(View.VISIBLE);
                    } else {
                        badge.setVisibility(View.GONE);
                    }

                    // Recycled only after both the title and badge are read.
                    a.recycle();
                } else {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.nav_drawer_divider, parent, false);
                    }
                }

                return convertView;
            }
        };

        // Border views above and below the list
        drawerList.addHeaderView(getLayoutInflater().inflate(R.layout.nav_list_border, drawerList, false));
        // The header shifts every adapter index by getHeaderViewsCount() in the list, which
        // setCurrentPage and DrawerItemClickListener both correct for.
        drawerList.addFooterView(getLayoutInflater().inflate(R.layout.nav_list_border, drawerList, false));
        drawerList.setAdapter(drawerAdapter);

        // nav_menu lists the entry arrays in drawer order; a missing resource ID is added as 0.
        TypedArray navItems = getResources().obtainTypedArray(R.array.nav_menu);
        for (int i = 0; i < navItems.length(); i++) {
            drawerAdapter.add(navItems.getResourceId(i, 0));
        }

        navItems.recycle();

        // Opening or closing the drawer rebuilds the menu only when navigationDrawerChanged says
        // so, which lets onPrepareOptionsMenu hide or show search.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolBar(), R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                if (navigationDrawerChanged(false)) supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                if (navigationDrawerChanged(true)) supportInvalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Shows the home button, which the toggle turns into the drawer icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by onLoadFinished to post result handling to the UI thread.
        handler = new Handler(getMainLooper());
    }

    public void setCurrentPage(int res) {
        // Converts an adapter index to a list position; for example with one header view, entry 0
        // is checked at list position 1.
        drawerList.setItemChecked(drawerAdapter.getPosition(res) + drawerList.getHeaderViewsCount(), true);
    }

    public void buttonPressed(View v) {
        // The clicked view's ID is used directly as the entry's array resource ID.
        showPage(v.getId());
    }

    /**
     * Item 0 of the entry array selects the kind (fragment or link), item 1 is the fragment class
     * name or URI, item 2 the page name used as fragment tag, and item 3 an optional fallback URI.
     * Other kinds do nothing besides closing the drawer.
     */
    public void showPage(int resId) {
        TypedArray array = getResources().obtainTypedArray(resId);
        String destination = array.getString(1);
        switch (array.getResourceId(0, 0)) {
        case R.id.fragment:
            FragmentManager manager = getSupportFragmentManager();
            String pageName = array.getString(2);
            Fragment f = manager.findFragmentByTag(pageName);
            // If a fragment with this tag is already added, nothing changes apart from the drawer
            // closing.
            if (f == null || !f.isAdded()) {
                f = Fragment.instantiate(this, destination, BaseNavigationFragment.Companion.argsFor(resId, pageName));
                FragmentTransaction transaction = manager.beginTransaction();

                // This fragment might not exist because it hasn't ever been added
                Fragment existingFragment = manager.findFragmentById(R.id.main_pane);
                if (existingFragment != null) {
                    // But if it does, detach it so it's still in the FragmentManager
                    transaction.detach(existingFragment);
                }

                transaction.add(R.id.main_pane, f, pageName);

                // The home page is left off the back stack only when the stack is empty, so
                // pressing back from the first home page leaves the activity. Opening page X then
                // adds an entry, and back returns to home.
                if (resId != R.array.home_page || manager.getBackStackEntryCount() > 0) {
                    transaction.addToBackStack(pageName);
                }

                transaction.commit();
            }
            break;
        case R.id.link:
            try {
                // The ACTION_VIEW start fails for a URI no activity can open, which falls through
                // to the fallback link in item 3.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destination)));
            } catch (Exception e) {
                boolean successful = false;
                if (array.hasValue(3)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(array.getString(3))));
                        successful = true;
                    } catch (Exception ignored) {}
                }

                // The error dialog appears only when the first URI failed and the fallback was
                // missing or also failed.
                if (!successful) {
                    new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage("Error opening link")
                        .setPositiveButton("OK", null)
                        .show();
                }
            }
        }

        // Runs for every kind, including when nothing was shown.
        drawerLayout.closeDrawer(leftDrawer);
        array.recycle();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the toggle icon to match the restored drawer state.
        drawerToggle.syncState();

        // On a restart the fragment manager restores the shown fragments, so the home page is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showPage(R.array.home_page);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home click while its indicator is enabled; with it disabled
        // during search, android.R.id.home reaches the branch below and collapses search.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            if (item.getItemId() == R.array.home_page) {
                showPage(item.getItemId());
            } else if (item.getItemId() == android.R.id.home) {
                searchView.setIconified(true);
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    /**
     * Returns 0 here; subclasses can return a count per entry array to show a badge.
     */
    protected int getBadgeCount(int res) {
        return 0;
    }

    /**
     * The result tells the drawer toggle whether to rebuild the menu.
     */
    protected boolean navigationDrawerChanged(boolean opened) {
        boolean result = true;

        if (opened) { // Drawer opened
            onClose(); // Cancel search
            searchView.setIconified(true);
        } else { // Drawer closed
            result = searchView.isIconified(); // Search menu shows only when iconified
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an open search; only then does back pop fragments or
        // leave.
        if (searchView.isIconified()) {
            super.onBackPressed();
        } else {
            searchView.setIconified(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView and searchMenu are first set here, so the handlers that use searchView rely
        // on this having run.
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenu = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        searchView.setQueryHint("Search Documents");
        ComponentName componentName = getComponentName();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        searchView.setSearchableInfo(searchableInfo);
        // Expanding the search view calls onClick, and collapsing it calls onClose.
        searchView.setOnSearchClickListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (s.trim().length() > 0) {
                    final Bundle args = new Bundle();
                    args.putString("query", s.toLowerCase());
                    // forceLoad starts the background search. The query is stored lowercased, and
                    // blank queries are ignored. The spinner is kept for the search, since closing
                    // the overlay nulls searchType before the results arrive.
                    searchedType = searchType;
                    // onLoadFinished destroys this loader, so each submission gets a new loader
                    // built by onCreateLoader with the new args. Returning true stops the search
                    // view from starting its own search intent.
                    getSupportLoaderManager().initLoader(LOADER_ID, args, MainActivity.this).forceLoad();
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // false leaves query changes to the search view's default handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.search);
        // Search is hidden while the drawer is open; the drawer toggle rebuilds the menu on open
        // and close to re-run this.
        item.setVisible(!((DrawerLayout) findViewById(R.id.drawer)).isDrawerOpen(Gravity.LEFT));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onClose() {
        if (searchType != null) {
            ViewGroup mainPane = (ViewGroup) findViewById(R.id.main_pane);
            // Removes the overlay background inflated in onClick.
            mainPane.removeView(overlayBackground);
            drawerToggle.setDrawerIndicatorEnabled(true);
            searchType = null;
            searchTypeBar = null;
            overlayBackground = null;
        }

        // The logo is restored even when no overlay was showing.
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // false lets the search view go on and collapse itself.
        return false;
    }

    @Override
    public void onClick(View v) {
        ((DrawerLayout) findViewById(R.id.drawer)).closeDrawers();
        // The logo is hidden during search only when the hideLogoInSearch resource is true.
        getSupportActionBar().setDisplayUseLogoEnabled(!getResources().getBoolean(R.bool.hideLogoInSearch));
        drawerToggle.setDrawerIndicatorEnabled(false);
        ViewGroup mainPane = (ViewGroup) findViewById(R.id.main_pane);
        // With a root given, the overlay is attached to the main pane, so its views are found
        // there and later removed by onClose.
        getLayoutInflater().inflate(R.layout.search_type_overlay, mainPane);
        overlayBackground = mainPane.findViewById(R.id.search_overlay_background);
        searchTypeBar = mainPane.findViewById(R.id.search_type_bar);
        searchType = (Spinner) mainPane.findViewById(R.id.searchType);
        // Spinner position 0 is the all-types search; onLoadFinished uses the label of any other
        // position as the results title.
        searchType.setAdapter(ArrayAdapter.createFromResource(this, R.array.searchTypes, android.R.layout.simple_spinner_item));
    }

    @Override
    public Loader<JSONArray> onCreateLoader(int id, final Bundle args) {
        // The search type is read once here; changes to the spinner after submission do not affect
        // this search.
        final int type = searchedType.getSelectedItemPosition();
        // The loader is built with a "Searching" progress title and a message naming the query.
        return new AsyncTaskLoaderWithDelayedIndeterminateProgress<JSONArray>(this, "Searching", "Searching for \"" + args.getString("query") + "\"") {
            @Override
            public JSONArray loadInBackground() {
                // The search type is read on the UI thread when the loader is made.
                return documentSearcher.doSearch(MainActivity.this, args.getString("query"), type, SEARCH_LIMIT);
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<JSONArray> loader) {
        // Nothing to do
    }

    @Override
    public void onLoadFinished(Loader<JSONArray> loader, final JSONArray results) {
        // Destroying the loader here lets the next initLoader call create a new one instead of
        // reusing this one with its old query.
        getSupportLoaderManager().destroyLoader(LOADER_ID);

        // Show the results from a posted task rather than inside the loader callback
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null result is treated as a failed load, and an empty array as no matches.
                if (results == null) {
                    new AlertDialog.Builder(MainActivity.this)
                        .setMessage("Could not load items. Check your connection")
                        .setPositiveButton("OK", null)
                        .show();
                } else if (results.length() == 0) {
                    new AlertDialog.Builder(MainActivity.this)
                        .setMessage("No results found for \"" + searchView.getQuery() + "\"")
                        .setPositiveButton("OK", null)
                        .show();
                } else {
                    if (results.length() >= SEARCH_LIMIT) {
                        new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Your search has returned too many results. Please enter a more specific search term or use the category filter.")
                            .setPositiveButton("OK", null)
                            .show();
                    }

                    String title = "Search results";
                    // For example, type label "Drawings" with query "roof" gives the title
                    // Drawings for "roof"; position 0 gives Search results for "roof".
                    if (searchedType.getSelectedItemPosition() != 0) {
                        title = searchedType.getSelectedItem().toString();
                    }

                    // The query is read before setQuery("") empties it.
                    title += " for \"" + searchView.getQuery() + "\"";
                    searchView.setQuery("", false);
                    // Collapsing the search view calls onClose, which removes the overlay before
                    // the results fragment appears.
                    searchView.setIconified(true);

                    Bundle bundle = new Bundle();
                    // The results go to the fragment as their JSON string form.
                    bundle.putSerializable("resultsData", results.toString());
                    bundle.putString("title", title);
                    PushFragment(SearchResultsFragment_.class.getName(), title, bundle);
                }
            }
        });
    }

    /** Replaces the fragment in the main pane and adds the transaction to the back stack.
     * @param className The fully-qualified class name of the fragment to start
     * @param tag The tag of the new fragment, usually a user-friendly page title
     * @param args Arguments to pass to the fragment
     */
    public void PushFragment(String className, String tag, Bundle args) {
        FragmentManager f = getSupportFragmentManager();
        Fragment fragment = Fragment.instantiate(this, className, args);
        FragmentTransaction trans = f.beginTransaction();
        // The tag is also the back stack entry name, so going back returns to the page that was
        // replaced.
        trans.addToBackStack(tag);
        // Unlike showPage, which detaches the current fragment, replace removes it from the main
        // pane.
        trans.replace(R.id.main_pane, fragment, tag);
        trans.commit();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View view, int position, long id) {
            int i = position - drawerList.getHeaderViewsCount();
            // Clicks on the header or footer fall outside the adapter range and are ignored; for
            // example with one header, position 0 gives i = -1.
            if (i >= 0 && i < drawerAdapter.getCount()) {
                showPage(drawerAdapter.getItem(i));
            }
        }
    }
}
