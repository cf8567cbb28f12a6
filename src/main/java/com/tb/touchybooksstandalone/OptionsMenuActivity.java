package com.tb.touchybooksstandalone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gi.touchyBooks.menu.TouchyBooksMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * The book's options menu: a page per scene of the loaded book, Exit and, when the book has it, Rate.
 */
public class OptionsMenuActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Result that leaves the book.
	 */
	public static final int RESULT_EXIT = 2;

	private int pages;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<String> items = new ArrayList<String>();
		if (PTBaseAppDelegate.backupEbookFile != null) {
			// Sorted as the engine sorts its scenes, so a page's position is the engine's scene index.
			TreeMap<String, Object> scenes = new TreeMap<String, Object>((HashMap<String, Object>) PTBaseAppDelegate.backupEbookFile.get("scenes"));
			for (String scene : scenes.keySet()) {
				items.add(getString(R.string.options_page, items.size() + 1, scene));
			}
		}
		pages = items.size();
		items.add(getString(R.string.options_exit));
		if (getIntent().getBooleanExtra(TouchyBooksMenu.EXTRA_HAS_RATE, false)) {
			items.add(getString(R.string.options_rate));
		}

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < pages) {
			setResult(RESULT_OK, new Intent().putExtra("goToSceneIndex", position));
			finish();
		} else if (position == pages) {
			setResult(RESULT_EXIT);
			finish();
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PTBaseAppDelegate.URL_GOOGLE_PREFIX + getPackageName())));
		}
	}
}
