/*
 * Builds a small tree in the app's files folder, starts the browsing activity and reads the list's
 * adapter to check order and navigation. names joins each item's name and shows a null item as
 * "..". longClick calls the list's long-click listener directly, which is how the activity opens
 * folders and files. The final step waits for the toast that reports the size of the file read.
 */
package com.mirovex.datasync;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.galrato.R;
import com.mirovex.android.heartybit.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The local file browser demo: list, newest first, go down into a folder and up again, read a file. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			File f = (File) list.getAdapter().getItem(i);
			// A null item stands for the parent entry.
			sb.append(f == null ? ".." : f.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	private static void longClick(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	@Test
	public void listsFoldersGoesDownAndUpAndReadsAFile() throws Exception {
		File root = RuntimeEnvironment.getApplication().getFilesDir();
		File notes = new File(root, "Notes");
		notes.mkdirs();
		Files.write(new File(notes, "todo.txt").toPath(), "milk".getBytes());
		File hello = new File(root, "hello.txt");
		Files.write(hello.toPath(), "hello".getBytes());
		// Gives hello.txt the later time so that, newest first, it lists before Notes.
		notes.setLastModified(1000000000L);
		hello.setLastModified(2000000000L);

		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(".. hello.txt Notes", names(list));
		longClick(list, 2);
		assertEquals(".. todo.txt", names(list));
		// Position 0 is the parent entry, so this goes back up to the root.
		longClick(list, 0);
		assertEquals(".. hello.txt Notes", names(list));

		longClick(list, 1);
		ServerReplacement.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// hello.txt holds five bytes.
		assertEquals("file size is 5", ShadowToast.getTextOfLatestToast());
	}
}
