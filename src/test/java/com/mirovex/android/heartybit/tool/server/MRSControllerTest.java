/*
 * Exercises MRSController, and the MReportUtil it holds, against ServerReplacement's sample data.
 * It covers login, syncing main and sub categories, reports and messages into DataStore, report
 * upload, update and rights, thumbnail download, and a refused login. Each server call answers
 * asynchronously: its callback stores the outcome in a Result or Answer, and
 * ServerReplacement.idleUntil runs the main looper until that outcome is set. The server starts
 * once for the class. Before each test, ORMLite's helper is cleared and the device id is set.
 */
package com.mirovex.android.heartybit.tool.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.Message;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.mreportapi.MRSCallback;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.mreportapi.AssignObject;
import com.mirovex.mreportapi.AuthType;
import com.mirovex.mreportapi.FilterLevel;
import com.mirovex.mreportapi.MReportUtil;
import com.mirovex.mreportapi.PackObject;
import com.mirovex.mreportapi.ReportColumn;
import com.mirovex.mreportapi.ReportFileColumn;

import org.json.JSONArray;
import com.mirovex.mreportapi.StructureKey;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Login and the sync of categories, reports and messages against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MRSControllerTest {

	/**
	 * Fetched again in each test's setup, after the helper is cleared.
	 */
	private MRSController mc;
	private DataStore ds;

	/** Each test gets a database of its own instead of ORMLite's process-wide helper. */
	@Before
	public void freshDatabase() {
		// Runs before the controller and store are fetched, so both are taken after the previous
		// helper is dropped.
		OpenHelperManager.setHelper(null);
		mc = ContextTool.getInstance().getMrsController();
		ds = ContextTool.getInstance().getDataStore();
		ServerReplacement.setDeviceId();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	/** Keeps what a SyncCallback was given. */
	static class Result<T> implements SyncCallback<T> {
		/**
		 * Set last in sync, so once status is non-null, await can rely on updates and creates
		 * already being filled.
		 */
		MRSStatus status;
		Collection<T> creates;
		Collection<T> updates;

		@Override
		public void sync(MRSStatus status, Collection<T> updates, Collection<T> creates) {
			this.updates = updates;
			this.creates = creates;
			this.status = status;
		}
	}

	/** True when the server gave a session token. */
	private boolean login(String password) throws Exception {
		// Holders for the callback's values, since the anonymous class can only capture
		// effectively final locals.
		final List<PackObject> reply = new ArrayList<PackObject>();
		final boolean[] done = { false };
		mc.login("demo", password, new MRSCallback<PackObject>() {
			@Override
			public void callback(String url, PackObject object, MRSStatus status) {
				reply.add(object);
				done[0] = true;
			}
		});
		ServerReplacement.idleUntil(() -> done[0]);
		// Success means a reply arrived and it holds no exception key; a null reply counts as a
		// refusal.
		return reply.get(0) != null && !reply.get(0).has(StructureKey.excption);
	}

	private <T> Result<T> await(Result<T> r) throws Exception {
		// Returns only once a status is set; a callback that never comes fails the test after
		// idleUntil's thirty seconds.
		ServerReplacement.idleUntil(() -> r.status != null);
		return r;
	}

	@Test
	public void syncStoresTheServersCategoriesReportsAndMessages() throws Exception {
		assertTrue(login("demo"));

		Result<Category> mains = new Result<Category>();
		mc.syncMainCategory(mains);
		await(mains);
		// Creates and updates are added together, so the check holds however the two are split.
		assertEquals(2, mains.creates.size() + mains.updates.size());
		assertEquals("Work", ds.get(-2L).getName());
		assertEquals(Integer.valueOf(1), ds.get(-2L).getCategoriesIntegerIdx());

		Result<Category> subs = new Result<Category>();
		mc.syncSubCategory(-1L, -1, -1, subs);
		await(subs);
		assertEquals(2, ds.getSubCategoryStore(-1L).getCategories().size());

		Result<Content> reports = new Result<Content>();
		mc.syncReport(11L, -1, -1, reports);
		await(reports);
		assertTrue(reports.status.isSuccess());
		Content lake = ds.getContent(102L);
		assertEquals("Lake", lake.getName());
		assertEquals(Long.valueOf(11L), lake.getCategory().getCategoryid());

		// Sub-categories with their reports in one batch.
		final MRSStatus[] batch = { null };
		// The batch call reports a single status, not updates and creates, so a one-element array
		// keeps it for the wait.
		mc.syncSubCategoryAndReport(-2L, -1, -1, status -> batch[0] = status);
		ServerReplacement.idleUntil(() -> batch[0] != null);
		assertTrue(batch[0].isSuccess());
		assertEquals("Sketch", ds.getContent(201L).getName());
		assertEquals(Long.valueOf(21L), ds.getContent(201L).getCategory().getCategoryid());

		Result<Message> added = new Result<Message>();
		mc.addMessage(102L, "Nice", "demo", added);
		await(added);
		Result<Message> synced = new Result<Message>();
		mc.syncMessages(102L, synced);
		await(synced);
		// The message just added comes back as the single update, and the sync also stores it, as
		// the lookup by its id shows.
		assertEquals(1, synced.updates.size());
		Message m = synced.updates.iterator().next();
		assertEquals("Nice", m.getMessage());
		assertNotNull(ds.getMessage(m.getMessageid()));
	}

	/** Keeps what an MRSCallback was given. */
	static class Answer<T> implements MRSCallback<T> {
		T object;
		MRSStatus status;

		@Override
		public void callback(String url, T object, MRSStatus status) {
			// As in Result, status is written last because answer waits on it.
			this.object = object;
			this.status = status;
		}
	}

	private <T> T answer(Answer<T> a) throws Exception {
		ServerReplacement.idleUntil(() -> a.status != null);
		// Fails the test on an unsuccessful status before returning the object, which may still be
		// null.
		assertTrue(a.status.isSuccess());
		return a.object;
	}

	@Test
	public void reportsAddedUpdatedAndRightsSetReachTheServer() throws Exception {
		assertTrue(login("demo"));
		// mUtil is read by reflection so these report calls go straight to MReportUtil.
		Field f = MRSController.class.getDeclaredField("mUtil");
		f.setAccessible(true);
		MReportUtil util = (MReportUtil) f.get(mc);

		Answer<AssignObject<ReportColumn>> web = new Answer<AssignObject<ReportColumn>>();
		util.addWebReport(21L, "Site", "A site", new URL("http://127.0.0.1:8765/files/page.html"), web);
		// The server's id for the new web report is kept for the update, rights and search calls
		// below.
		long webId = answer(web).getLong(ReportColumn.picDbId);

		File png = File.createTempFile("note", ".png");
		// Four bytes, the start of the PNG signature; the downloaded copy must have the same
		// length.
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		Answer<AssignObject<ReportColumn>> file = new Answer<AssignObject<ReportColumn>>();
		util.addFileReport(21L, "Note", "A note", png, true, file);
		String url = answer(file).getAssignObject(ReportColumn.content).getString(ReportFileColumn.url);
		assertEquals(4, new URL(url).openStream().readAllBytes().length);

		Answer<AssignObject<ReportColumn>> updated = new Answer<AssignObject<ReportColumn>>();
		util.updateReport(webId, "Site 2", "Renamed", png, updated);
		assertEquals("Site 2", answer(updated).getString(ReportColumn.name));
		Answer<AssignObject<ReportColumn>> renamed = new Answer<AssignObject<ReportColumn>>();
		// The file is null this time, and the name still changes.
		util.updateReport(webId, "Site 3", "Renamed", null, renamed);
		assertEquals("Site 3", answer(renamed).getString(ReportColumn.name));

		Answer<AssignObject<ReportColumn>> added = new Answer<AssignObject<ReportColumn>>();
		util.addReport(21L, "Painting", "", png, added);
		assertEquals("Painting", answer(added).getString(ReportColumn.name));

		Answer<Boolean> right = new Answer<Boolean>();
		util.setAuthority(FilterLevel.Report, 0L, webId, AuthType.READABLE, right);
		assertTrue(answer(right));
		Answer<Boolean> refused = new Answer<Boolean>();
		// An id 1000 past the web report's is expected to be refused, which arrives as a null
		// object with a successful status.
		util.setAuthority(FilterLevel.Report, 0L, webId + 1000, AuthType.READABLE, refused);
		assertNull(answer(refused));
		Answer<Boolean> users = new Answer<Boolean>();
		util.syncAllUser(users);
		answer(users);

		Answer<PackObject> found = new Answer<PackObject>();
		util.search(FilterLevel.SubCategory, FilterLevel.Report, null, 21L, null, -1, -1, found);
		// This test adds three reports to sub-category 21, so the count of four includes one the
		// server already held there.
		assertEquals(4, new JSONArray(answer(found).getAssignObject(StructureKey.data).getString("reports")).length());
	}

	@Test
	public void downloadedReportsGetTheirFileAndThumbnails() throws Exception {
		assertTrue(login("demo"));
		// Logs in, then stores sub-categories and reports through the sync helper, and then
		// sub-category 12's reports, so the contents read below exist locally.
		ServerReplacement.sync(-1L, 11L);
		Result<Content> web = new Result<Content>();
		mc.syncReport(12L, -1, -1, web);
		await(web);
		ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
		for (long id : new long[] { 101L, 103L }) {
			// Works from the stored report's server data and returns the Content whose small
			// thumbnail is then looked up.
			Content c = mc.downloadThumbReportFile(ds.getContent(id).getServerData());
			assertNotNull(cfb.getSmallThumbFile(c));
		}
		assertTrue(cfb.getContentFile(ds.getContent(101L)).exists());
	}

	@Test
	public void aWrongPasswordIsRefusedAndASyncWithoutLoginFails() throws Exception {
		// After a refused login there is no session, so the sync that follows reports failure
		// through its status.
		assertFalse(login("wrong"));
		Result<Category> mains = new Result<Category>();
		mc.syncMainCategory(mains);
		await(mains);
		assertFalse(mains.status.isSuccess());
	}
}
