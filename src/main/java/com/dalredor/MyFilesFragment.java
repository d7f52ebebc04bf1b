/*
 * Lists the saved documents, opens one when a row is tapped, and lets the user pick rows to delete
 * or email. MyFilesListLoader reads the list on a background thread, and onLoadFinished fills
 * DocumentArrayAdapter from it. A long press or the delete or email menu item starts a contextual
 * action mode. While it runs, onPrepareActionMode recounts the checked rows into numberSelected,
 * and onActionItemClicked later uses that count to pick plural strings. The fields actionMode,
 * contextualActionSource and numberSelected hold the selection state that the click, long-press
 * and action-mode callbacks share.
 */
package com.dalredor;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;
import com.dalredor.ui.BaseNavigationFragment;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
@OptionsMenu(R.menu.my_files_menu)
public class MyFilesFragment extends BaseNavigationFragment implements ActionMode.Callback, LoaderManager.LoaderCallbacks<Set<JSONObject>>, AdapterView.OnItemLongClickListener {

	/**
	 * Set in onCreateActionMode and cleared in onDestroyActionMode, so it is non-null only while a
	 * selection is in progress; row taps use it to choose between opening a document and
	 * recounting the selection.
	 */
	ActionMode actionMode = null;
	/**
	 * Zero when a long press started the mode; otherwise it is the id of the menu item that
	 * started it, and onPrepareActionMode shows only that action.
	 */
	int contextualActionSource = 0;
	/**
	 * Shown as the action mode title while a menu-started mode has nothing checked.
	 */
	String contextualHelpMessage;

	@Inject
	SavedFilesManager savedFilesManager;

	@Inject
	DocumentListDownloadManager downloadManager;

	@ViewById
	protected ListView documentList;

	@ViewById
	protected View noFilesText;

	@ViewById
	protected TextView title;

	@OptionsMenuItem
	MenuItem actionDelete;

	@OptionsMenuItem
	MenuItem actionEmail;

	private DocumentArrayAdapter adapter;
	/**
	 * Written by onPrepareActionMode and read by the email branch of onActionItemClicked to choose
	 * plural forms.
	 */
	int numberSelected;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.my_files, container, false);
	}

	@SuppressLint("NewApi")
	@AfterViews
	public void init()
	{
		// The adapter exists only from here on, which is why onPrepareOptionsMenu checks it for
		// null.
		adapter = new DocumentArrayAdapter(getActivity());

		documentList.setAdapter(adapter);
		// In multiple-choice mode a plain tap also toggles the row's check, so the tap handler
		// unchecks the row before opening it.
		documentList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		documentList.setOnItemLongClickListener(this);
		documentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (actionMode == null)
				{
					documentList.setItemChecked(position, false);
					// The viewer receives the whole document as a JSON string under the "document"
					// extra.
					startActivity(DocumentViewerActivity_.intent(MyFilesFragment.this).get().putExtra("document", adapter.getItem(position).toString()));
				}
				else
					actionMode.invalidate();
			}
		});

		// The loader does not override onStartLoading, so nothing loads unless forceLoad is
		// called.
		getLoaderManager().initLoader(1, null, this).forceLoad();
	}

	@Override
	public Loader<Set<JSONObject>> onCreateLoader(int id, Bundle bundle)
	{
		return new MyFilesListLoader(getActivity(), savedFilesManager, downloadManager);
	}

	@Override
	public void onLoadFinished(Loader<Set<JSONObject>> loader, Set<JSONObject> list)
	{
		// The list is rebuilt from scratch each time; a null result leaves it empty and shows
		// noFilesText.
		adapter.clear();
		if (list != null)
			for (JSONObject o : list)
				adapter.add(o);
		// Rebuilding the options menu lets onPrepareOptionsMenu hide delete and email when the
		// list is empty.
		getActivity().supportInvalidateOptionsMenu();
		noFilesText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<Set<JSONObject>> listLoader)
	{
		adapter.clear();
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		boolean visible = (adapter != null) && !adapter.isEmpty();
		actionEmail.setVisible(visible);
		actionDelete.setVisible(visible);
	}

	@OptionsItem({R.id.action_delete, R.id.action_email})
	protected void startContextualActionMode(MenuItem item)
	{
		// onPrepareActionMode compares each context item's id with this value, so the mode offers
		// only the action that was picked.
		contextualActionSource = item.getItemId();
		// For a menu item titled "Delete" this gives "Select items to Delete".
		contextualHelpMessage = String.format("Select items to %s", item.getTitle());
		((AppCompatActivity) getActivity()).startSupportActionMode(this);
	}

	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
	{
		int id = menuItem.getItemId();
		if (id == R.id.action_delete)
		{
			// The array can hold entries for rows that were unchecked again, so each value is
			// tested before its key is used as an adapter position.
			SparseBooleanArray checkedItems = documentList.getCheckedItemPositions();
			if (checkedItems != null)
				for (int i = 0; i < checkedItems.size(); i++)
					if (checkedItems.valueAt(i))
					{
						JSONObject document = adapter.getItem(checkedItems.keyAt(i));
						savedFilesManager.removeSavedFile(document);
					}

			// Finishing runs onDestroyActionMode, which clears the checks; the loader restart then
			// reloads the list without the removed files.
			actionMode.finish();
			getLoaderManager().restartLoader(1, null, this).forceLoad();
			return true;
		}
		else if (id == R.id.action_email)
		{
			SparseBooleanArray checkedItems = documentList.getCheckedItemPositions();
			if (checkedItems != null)
			{
				Resources resources = getResources();
				// The last count from onPrepareActionMode picks the plural form; each document
				// with a "url" adds that url followed by a blank line, and documents without one
				// are skipped.
				String messageContent = resources.getQuantityString(R.plurals.email_content, numberSelected);
				for (int i = 0; i < checkedItems.size(); i++)
					if (checkedItems.valueAt(i))
					{
						JSONObject document = adapter.getItem(checkedItems.keyAt(i));
						String url = document.optString("url", null);

						if (url != null)
							messageContent += url + " \n\n";
					}
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getQuantityString(R.plurals.email_subject, numberSelected));
				emailIntent.putExtra(Intent.EXTRA_TEXT, messageContent);
				try
				{
					// On success the mode closes; if no app can send mail, a toast is shown and
					// the mode stays open with false returned.
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					actionMode.finish();
					return true;
				}
				catch (ActivityNotFoundException ex)
				{
					Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
				}
			}
		}
		// Reached for other item ids, for a null checked array, or when no email app was found.
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A long press toggles the row's check. It starts an action mode only when none is active,
		// leaving contextualActionSource at 0, and otherwise recounts the active one. Returning
		// true consumes the press, so onItemClick does not also fire.
		documentList.setItemChecked(position, !documentList.isItemChecked(position));
		documentList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		if (actionMode == null)
			((AppCompatActivity) getActivity()).startSupportActionMode(this);
		else
			actionMode.invalidate();

		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reports a screen view named by pageName each time the fragment starts.
		DalreDorApplication.tracker.send(MapBuilder.createAppView().set(Fields.SCREEN_NAME, pageName).build());
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		MenuInflater inflater = mode.getMenuInflater();
		assert inflater != null;
		inflater.inflate(R.menu.my_files_context_menu, menu);
		// Storing the mode here is what makes later taps and long presses recount the selection
		// instead of starting a new mode.
		actionMode = mode;
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Each pass finds the next entry still marked true and unchecks it, which flips that entry
		// to false; for checked rows 2 and 5, it unchecks 2, then 5, then stops at -1.
		SparseBooleanArray selected = documentList.getCheckedItemPositions();
		if (selected != null)
			for (int i = selected.indexOfValue(true); i >= 0; i = selected.indexOfValue(true))
				documentList.setItemChecked(selected.keyAt(i), false);

		actionMode = null;
		// Resetting to zero means the next long press starts a mode that shows every context
		// action.
		contextualActionSource = 0;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
	{
		int totalSelected = 0;
		SparseBooleanArray checkedItems = documentList.getCheckedItemPositions();
		String messageContent = "Sharing Files:\n\n";

		if (checkedItems != null)
			for (int i = 0; i < checkedItems.size(); i++)
				try
				{
					if (checkedItems.valueAt(i))
					{
						// The count goes up before the url is read, so a document without "url" is
						// still counted even though getString throws.
						totalSelected++;

						JSONObject document = adapter.getItem(checkedItems.keyAt(i));
						String url = document.getString("url");
						messageContent += url + " \n\n";
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

		numberSelected = totalSelected;

		// In a menu-started mode, only the item that started it is shown, and only once something
		// is checked; a long-press mode keeps all context items visible.
		if (contextualActionSource != 0)
			for (int i = 0; i < menu.size(); i++)
			{
				MenuItem menuItem = menu.getItem(i);
				menuItem.setVisible((numberSelected > 0) && (contextualActionSource == menuItem.getItemId()));
			}

		// With 3 rows checked, the title is the "items" plural for 3. With none checked, a
		// long-press mode ends, which is what unchecking the last row does, while a menu-started
		// mode shows the help message.
		if (numberSelected > 0)
			actionMode.setTitle(getResources().getQuantityString(R.plurals.items, numberSelected, numberSelected));
		else if (contextualActionSource == 0)
			actionMode.finish();
		else
			actionMode.setTitle(contextualHelpMessage);

		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		title.setText(pageName);
	}

	/**
	 * Static so that it keeps no reference to the fragment; the two managers are passed in by
	 * onCreateLoader.
	 */
	public static class MyFilesListLoader extends AsyncTaskLoader<Set<JSONObject>>
	{
		SavedFilesManager savedFilesManager;
		DocumentListDownloadManager downloadManager;

		public MyFilesListLoader(Context context, SavedFilesManager savedFilesManager, DocumentListDownloadManager downloadManager)
		{
			super(context);
			this.savedFilesManager = savedFilesManager;
			this.downloadManager = downloadManager;
		}

		@Override
		public Set<JSONObject> loadInBackground()
		{
			// Runs off the main thread and passes the download manager's index to getSavedFiles.
			return savedFilesManager.getSavedFiles(downloadManager.getIndex());
		}
	}

	private class DocumentArrayAdapter extends ArrayAdapter<JSONObject>
	{
		public DocumentArrayAdapter(Context context)
		{
			super(context, R.layout.list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = super.getView(position, convertView, parent);
			// The tag caches the text view, so findViewById runs once for each inflated row and
			// recycled rows reuse it.
			if (v.getTag() == null)
				v.setTag(v.findViewById(android.R.id.text1));

			TextView tv = (TextView) v.getTag();
			// Uses "title" when present, otherwise "name", and an empty string when both are
			// missing.
			tv.setText(getItem(position).optString("title", getItem(position).optString("name")));
			return v;
		}
	}
}
