/*
 * Shows a grid of issues fetched by a loader and sorted by the field picked in the toolbar
 * spinner. Picking an entry sets order_by, hides the grid and starts loader 0, and onCreateLoader
 * reads order_by, so the field must be set before initLoader runs. A successful load is saved as
 * JSON in LocalDataProvider. A null result falls back to that saved copy, or shows a retry button
 * when nothing is saved. Tapping a cell opens DetailBooksActivity with that issue's fields as
 * string extras, and a launch flagged as a push shows its message in a dialog.
 */
package com.selnenia.weddings.ui;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnenia.weddings.R;
import com.selnenia.weddings.adapters.BooksAdapters;
import com.selnenia.weddings.adapters.NavigationAdapter;
import com.selnenia.weddings.dialogs.SettingsDialog;
import com.selnenia.weddings.local.LocalDataProvider;
import com.selnenia.weddings.server.loaders.BooksDataLoaders;
import com.selnenia.weddings.server.objects.DropDownItem;
import com.selnenia.weddings.server.objects.Issue;
import com.google.gson.Gson;
import com.syvinor.jarvis.app.JarvisActivity;
import com.syvinor.jarvis.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends JarvisActivity implements LoaderManager.LoaderCallbacks<List<Issue>> {

	/**
	 * Shared by setupActionBar and the spinner listener; the selected flags on its objects mark
	 * which entry is current.
	 */
	NavigationAdapter dropdownAdapter;
	GridView grid;
	String[] actions = { "By Issue", "By Title" };
	/**
	 * Read only by onCreateLoader, so it holds the value from the most recent spinner selection;
	 * it stays empty until the first selection fires.
	 */
	String order_by = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main, true, true, R.layout.toolbar_books);
		grid = findViewById(R.id.gridViewBooks);
		// A dialog appears only when "push" is true and "message" is present; the title and link
		// are passed as empty strings.
		boolean push = getIntent().getBooleanExtra("push", false);
		if (push) {
			String message = getIntent().getStringExtra("message");
			if (message != null) {
				displayPush("", message, "");
			}
		}
		// Loading starts only from the spinner listener attached here; onCreate itself never calls
		// initLoader.
		setupActionBar();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.subitem_settings:
				SettingsDialog dialog = new SettingsDialog(this);
				dialog.show();
				break;
			case R.id.subitem_aboutus:
				Intent intent = new Intent(this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.subitem_privacy_policy:
				Intent webintent = new Intent(this, WebActivity.class);
				startActivity(webintent);
				break;
			default:
				break;
		}

		// Returns true for every item, including unmatched ids, so the menu event always counts as
		// handled.
		return true;
	}

	private void setupActionBar() {
		Spinner spinner = findViewById(R.id.spinner);

		// Set up the action bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setTitle(getString(R.string.app_name));

		// Specify a SpinnerAdapter to populate the dropdown list.
		ArrayList<DropDownItem> dropdownItems = new ArrayList<>();
		dropdownItems.add(new DropDownItem("By Issue"));
		dropdownItems.add(new DropDownItem("By Title"));

		dropdownAdapter = new NavigationAdapter(this, 0, dropdownItems);
		spinner.setAdapter(dropdownAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every flag is cleared before the chosen one is set, so exactly one entry is
				// marked; notifyDataSetChanged then redraws the list.
				for (int i = 0; i < dropdownAdapter.getCount(); i++) {
					dropdownAdapter.getObjects().get(i).selected = false;
				}
				dropdownAdapter.getObjects().get(position).selected = true;
				dropdownAdapter.notifyDataSetChanged();
				// Pick the sort order for the loader from the selected entry
				switch (position) {
					// Example: position 1 gives "Title", and that value is passed to the loader
					// created next.
					case 0:
						order_by = "id";
						break;

					case 1:
						order_by = "Title";
						break;
					default:
						order_by = "uniqueId";

				}
				// The grid stays hidden until onLoadFinished makes it visible again.
				grid.setVisibility(View.GONE);
				getLoaderManager().initLoader(0, null, MainActivity.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	BooksAdapters adapter;

	@Override
	public Loader<List<Issue>> onCreateLoader(int id, Bundle args) {
		// The loader gets the order_by value as it stands now; a later change takes effect only
		// when a new loader is created.
		return new BooksDataLoaders(this, 0, 0, order_by);
	}

	@Override
	public void onLoadFinished(Loader<List<Issue>> loader, final List<Issue> data) {
		grid.setVisibility(View.VISIBLE);
		// Destroying loader 0 after each delivery makes the next initLoader call build a fresh
		// loader through onCreateLoader, so a new sort order is used instead of the old loader
		// being reused.
		getLoaderManager().destroyLoader(0);
		// Null data is handled as a failed load, which falls back to the saved issues.
		if (data == null) {
			if (LocalDataProvider.getInstance(this).getIssues() == null) {
				// With nothing saved, the loading view's button retries: it switches the view back
				// to loading and force-starts loader 0.
				final LoadingView loadingView = loadingWrapper.getLoadingView();
				loadingView.setButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingView.setLoading(true);
						getLoaderManager().initLoader(0, null, MainActivity.this).forceLoad();
					}
				});
				loadingView.setLoading(false);
			} else {
				loadingWrapper.showContentView();

				adapter = new BooksAdapters(MainActivity.this, LocalDataProvider.getInstance(this).getIssues());
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(new GridView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Bundle bdl = new Bundle();
						// Each tap reads the saved list again by position, which matches the order
						// of the adapter built from that same list.
						bdl.putString("img", LocalDataProvider.getInstance(MainActivity.this).getIssues().get(position).getCoverUrl());
						bdl.putString("title", LocalDataProvider.getInstance(MainActivity.this).getIssues().get(position).getTitle());
						bdl.putString("issue", String.valueOf(LocalDataProvider.getInstance(MainActivity.this).getIssues().get(position).getId()));
						bdl.putString("date", LocalDataProvider.getInstance(MainActivity.this).getIssues().get(position).getRelease_date());
						bdl.putString("link", LocalDataProvider.getInstance(MainActivity.this).getIssues().get(position).getDownloadUrl());
						Intent i = new Intent(MainActivity.this, DetailBooksActivity.class);
						i.putExtras(bdl);
						startActivity(i);
					}
				});
			}

		} else {
			loadingWrapper.showContentView();

			Gson gson = new Gson();
			// The fresh list is serialized and saved so a later failed load can still show it.
			String json = gson.toJson(data);
			LocalDataProvider.getInstance(this).saveIssues(json);
			adapter = new BooksAdapters(MainActivity.this, data);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new GridView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Bundle bdl = new Bundle();
					// The extras use the keys img, title, issue, date and link; the issue id is
					// turned into a string.
					bdl.putString("img", data.get(position).getCoverUrl());
					bdl.putString("title", data.get(position).getTitle());
					bdl.putString("issue", String.valueOf(data.get(position).getId()));
					bdl.putString("date", data.get(position).getRelease_date());
					bdl.putString("link", data.get(position).getDownloadUrl());
					Intent i = new Intent(MainActivity.this, DetailBooksActivity.class);
					i.putExtras(bdl);
					startActivity(i);
				}
			});

		}

	}

	@Override
	public void onLoaderReset(Loader<List<Issue>> loader) {

	}

	/**
	 * Only body is shown. The transparent background and full-width layout let push_dialog's own
	 * layout set the look, and the dialog closes on back or on a touch outside it.
	 */
	private void displayPush(String title, String body, String link) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.push_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView bodydialog = dialog.findViewById(R.id.push_dialog_body);
		bodydialog.setText(body);

		dialog.show();
	}
}
