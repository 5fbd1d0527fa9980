/*
 * Browses Dropbox folders in a list through a DropBoxController and lets the user move between
 * them. onCreate logs in, wires the buttons and list, then calls openDir to show the current
 * folder. openDir empties the adapter and hands the controller a callback that refills it, always
 * putting a null entry first to stand for the parent folder. A long click on a row then either
 * enters a folder, reads a file's bytes and shows their count, or on the null row moves up a
 * level. In each case the list is rebuilt.
 */
package com.galrato.test;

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

import com.galrato.DropBoxController;
import com.galrato.DropboxFile;
import com.galrato.R;
import com.mirovex.datasync.GetBytesCallBack;
import com.mirovex.datasync.ListFilesCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TestActivity extends Activity {

	private DropBoxController dropBoxController = null;
	private ArrayList<DropboxFile> dropboxDatas = new ArrayList<DropboxFile>();
	private TestAdapter adapter = null;
	private ListView listView;
	private Button goOtherButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main);

		dropBoxController = new DropBoxController();
		dropBoxController.login(this);

		listView = (ListView) findViewById(R.id.list);

		goOtherButton = (Button) findViewById(R.id.goOther);
		goOtherButton.setText("go local file");
		goOtherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(TestActivity.this,
						com.mirovex.datasync.TestActivity.class);
				startActivity(intent);
			}
		});
		// Navigation runs on long clicks only; returning true marks the event as handled.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row positions match adapter positions directly, so index 0 yields the null ".."
				// entry added in openDir.
				DropboxFile df = adapter.getItem(position);

				if (df != null) {
					if (df.isDir()) {
						// The path must change before openDir, since the listing is taken from the
						// controller's current path.
						dropBoxController.setCurrentPath(df);
						openDir();
					} else {
						dropBoxController.getBytes(df, new GetBytesCallBack() {

							@Override
							public void getBytes(byte[] bytes) {
								Toast.makeText(TestActivity.this,
										"file size is " + bytes.length,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// the null entry is the ".." row leading to the parent folder
					dropBoxController.up();
					openDir();
				}
				return true;
			}
		});

		// The adapter is built on dropboxDatas, so its clear and add calls change that same list.
		adapter = new TestAdapter(this, R.layout.file_item, dropboxDatas);
		listView.setAdapter(adapter);

		openDir();

	}

	private void openDir() {

		// Clearing first keeps rows from the previous folder from mixing with the new listing
		// added in the callback.
		adapter.clear();

		dropBoxController.listFiles(new ListFilesCallback<DropboxFile>() {

			@Override
			public void listFiles(Collection<DropboxFile> dFiles) {
				// Putting null first keeps the parent row at the top, where getView draws it as
				// ".." and the long-click handler treats it as up.
				adapter.add(null);
				adapter.addAll(dFiles);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void error(Exception exception) {
				Toast.makeText(TestActivity.this,
						"file size is " + exception.toString(),
						Toast.LENGTH_SHORT).show();
			}

		});

	}

	private class TestAdapter extends ArrayAdapter<DropboxFile> {

		public TestAdapter(Context context, int textViewResourceId,
				List<DropboxFile> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// A recycled row view is reused; a new one is inflated only when none is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.file_item, null);
			}

			DropboxFile item = getItem(position);

			TextView tv = (TextView) v.findViewById(R.id.filename);

			ImageView showIcon = (ImageView) v.findViewById(R.id.image);

			// A null item is the parent-folder row and gets the launcher icon instead of a file or
			// folder icon.
			if (item != null) {

				if (item.isDir()) {
					showIcon.setImageResource(R.drawable.dropbox_folder_icon);
				} else {
					showIcon.setImageResource(R.drawable.no_thumbnail_file);
				}

				tv.setText(item.getFileName());
				
			} else {
				showIcon.setImageResource(R.drawable.ic_launcher);
				tv.setText("..");
			}

			return v;

		}

		private void fillText(View v, int id, String text) {
			TextView textView = (TextView) v.findViewById(id);
			// Null text is shown as an empty string.
			textView.setText(text == null ? "" : text);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
