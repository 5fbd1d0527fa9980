/*
 * Demo screen listing the local file tree. openDir refills the adapter with a null placeholder,
 * shown as "..", followed by the current directory's files. Long-pressing a directory enters it,
 * long-pressing the placeholder goes up one level, and long-pressing a file reads it and shows its
 * size in a toast. A button starts another activity.
 */
package com.mirovex.datasync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrato.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TestActivity extends Activity {

	private LocalFileController localFileController = null;

	/**
	 * Backing list handed to the adapter; clear and add on the adapter change it.
	 */
	private ArrayList<File> dropboxDatas = new ArrayList<File>();

	private ListView listView = null;

	private TestAdapter adapter = null;

	private Button goOtherButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main);
		localFileController = new LocalFileController(this);
		listView = (ListView) findViewById(R.id.list);
		goOtherButton = (Button) findViewById(R.id.goOther);
		goOtherButton.setText("go dropbox");
		goOtherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this,
						com.galrato.test.TestActivity.class);
				startActivity(intent);
			}
		});

		// adapter is assigned further down in onCreate, before any long press can arrive.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				File df = (File) adapter.getItem(position);

				if (df != null) {
					if (df.isDirectory()) {
						// Ignores the boolean result, since a directory is always accepted.
						localFileController.setCurrentPath(df);
						openDir();
					} else {
						localFileController.getBytes(df,
								new GetBytesCallBack() {

									@Override
									public void getBytes(byte[] result) {
										// A null result means the file could not be read, so
										// nothing is shown.
										if (result == null) {
											return;
										}
										Toast.makeText(TestActivity.this,
												"file size is " + result.length,
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				} else {
					localFileController.up();
					openDir();
				}

				return true;
			}
		});

		// Must exist before openDir, which clears and fills it.
		adapter = new TestAdapter(this, R.layout.file_item, dropboxDatas);
		listView.setAdapter(adapter);

		openDir();
	}

	private void openDir() {
		// Clearing first keeps the new listing from stacking onto the old one; LocalFileController
		// calls back before listFiles returns.
		adapter.clear();
		localFileController.listFiles(new ListFilesCallback<File>() {

			@Override
			public void error(Exception exception) {
				Toast.makeText(TestActivity.this,
						"file size is " + exception.toString(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void listFiles(Collection<File> dFiles) {
				// The null entry holds position 0 for the parent row, which the long-press handler
				// and getView treat as "..".
				adapter.add(null);
				adapter.addAll(dFiles);
				adapter.notifyDataSetChanged();
			}
		});

	}

	private class TestAdapter extends ArrayAdapter<File> {

		public TestAdapter(Context context, int textViewResourceId,
				List<File> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one and inflates file_item only otherwise.
			View v = convertView;

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.file_item, null);
			}
			File c = (File) getItem(position);

			TextView tv = (TextView) v.findViewById(R.id.filename);

			ImageView showIcon = (ImageView) v.findViewById(R.id.image);
			// A directory gets the folder icon and any other file the generic file icon; the null
			// placeholder shows the launcher icon and the text "..".
			if (c != null) {
				if (c.isDirectory()) {
					showIcon.setImageResource(R.drawable.dropbox_folder_icon);
				} else {
					showIcon.setImageResource(R.drawable.no_thumbnail_file);
				}
				tv.setText(c.getName());
			} else {
				showIcon.setImageResource(R.drawable.ic_launcher);
				tv.setText("..");
			}
			return v;
		}

		private void fillText(View v, int id, String text) {
			TextView textView = (TextView) v.findViewById(id);
			textView.setText((text == null) ? "" : text);
		}
	}
}
