/*
 * Small working replacement for the directory chooser library (the served 3.2 has another API and
 * needs appcompat): a list of the folders under the current one, starting at external storage,
 * with ".." to go up and a button that returns the current folder.
 */
package net.rdrei.android.dirchooser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryChooserActivity extends ListActivity {

	public static final String EXTRA_NEW_DIR_NAME = "directory_name";
	public static final String RESULT_SELECTED_DIR = "selected_dir";
	public static final int RESULT_CODE_DIR_SELECTED = 1;

	private File current;
	private final List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button choose = new Button(this);
		choose.setText(android.R.string.ok);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CODE_DIR_SELECTED, new Intent().putExtra(RESULT_SELECTED_DIR, current.getAbsolutePath()));
				finish();
			}
		});
		getListView().addHeaderView(choose);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		current = dir;
		setTitle(dir.getAbsolutePath());
		names.clear();
		if (dir.getParentFile() != null) names.add("..");
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File f : children) {
				if (f.isDirectory()) names.add(f.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = (String) l.getItemAtPosition(position);
		if (name == null) return;
		show(name.equals("..") ? current.getParentFile() : new File(current, name));
	}
}
