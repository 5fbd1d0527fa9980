/*
 * Checks that LogService entries reach ServerReplacement. One test cuts connectivity so an error
 * is kept in OfflineLog, then restores it, sends a page-view log and waits until the server has
 * both. The other sends category, sub-category and content changes and checks their paths, names
 * and file type in what the server received. The server starts once for the class, and before each
 * test the static logService field is cleared.
 */
package com.mirovex.android.heartybit.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Logs reach the log service; while offline they wait in OfflineLog and follow the next log. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	/** LogService keeps the connectivity of the application that made it; this test's is new. */
	@Before
	public void newLogService() throws Exception {
		Field f = LogService.class.getDeclaredField("logService");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void logsArriveAndOfflineLogsFollowOnceOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// nanoTime makes the marker unique, so text kept from earlier logs on the long-lived
		// server cannot end the wait.
		final String marker = "offline-" + System.nanoTime();

		// With no active network the entry is expected to stay local, which the OfflineLog check
		// confirms.
		shadowOf(cm).setActiveNetworkInfo(null);
		LogService.getInstance().error(marker);
		assertFalse(new OfflineLog().isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		// This log, sent once online, is what the queued entry follows, so the wait looks for the
		// marker rather than this log's path.
		LogService.getInstance().viewPage(LogService.LogPageType.ViewPage, LogService.LogPageAction.Enter);
		ServerReplacement.idleUntil(() -> ServerReplacement.received().contains(marker));
		assertTrue(ServerReplacement.received().contains("/NextepLog/viewPage"));
		assertTrue(new OfflineLog().isEmpty());
	}

	@Test
	public void changesToTheLibraryArriveWithTheirFields() throws Exception {
		Category main = new Category();
		main.setCategoryid(-7L);
		main.setName("Main-" + System.nanoTime());
		Category sub = new Category();
		sub.setCategoryid(70L);
		sub.setName("Sub-" + System.nanoTime());
		sub.setCategory(main);
		Content content = new Content();
		content.setContentid(700L);
		content.setName("Content-" + System.nanoTime());
		content.setCategory(sub);
		content.setFilecategory(FileCategoryEnum.image);
		LogService log = LogService.getInstance();
		log.modifyCategory(main, LogService.LogModifyAction.Insert);
		log.modifySubCategory(sub, LogService.LogModifyAction.Edit);
		log.modifyContent(content, LogService.LogFileFrom.Camera, LogService.LogModifyAction.Delete);
		// The wait ends once the content change has arrived; all received text is then read once
		// for the other checks.
		ServerReplacement.idleUntil(() -> ServerReplacement.received().contains(content.getName()));
		String received = ServerReplacement.received();
		assertTrue(received.contains("/NextepLog/modifyCategory") && received.contains(main.getName()));
		assertTrue(received.contains("/NextepLog/modifySubCategory") && received.contains(sub.getName()));
		assertTrue(received.contains("\"file_type\":\"image\""));
	}
}
