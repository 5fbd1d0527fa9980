/*
 * Drives TestActivity under Robolectric. It waits for the root listing, long-clicks a folder to go
 * down and the first row to go back up, then long-clicks a file and checks the toast that reports
 * its size.
 */
package com.galrato.test;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.galrato.DropboxFile;
import com.galrato.R;
import com.mirovex.android.heartybit.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Dropbox browser demo on the stand-in's folder: list, go down, read a file. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			DropboxFile f = (DropboxFile) list.getAdapter().getItem(i);
			// A null item is the parent row, written as "..", so a whole listing compares as one
			// space-separated string such as ".. Photos readme.txt".
			sb.append(f == null ? ".." : f.getFileName()).append(' ');
		}
		return sb.toString().trim();
	}

	private static void longClick(ListView list, int position) {
		// Calls the listener directly with a null view and the position as id, so no touch or
		// layout pass is needed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	@Test
	public void listsFoldersGoesDownAndUpAndReadsAFile() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		ServerReplacement.idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(".. Photos readme.txt", names(list));

		longClick(list, 1);
		ServerReplacement.idleUntil(() -> names(list).equals(".. green.png"));
		longClick(list, 0);
		ServerReplacement.idleUntil(() -> names(list).equals(".. Photos readme.txt"));

		longClick(list, 2);
		ServerReplacement.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("file size is 32", ShadowToast.getTextOfLatestToast());
	}
}
