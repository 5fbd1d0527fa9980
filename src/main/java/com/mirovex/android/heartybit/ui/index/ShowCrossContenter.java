/*
 * Loads the subcategories of one main category, and the contents of each, for a cross list.
 * SubCategoryTask reads the local store, syncing from the server once if it is empty, and hands
 * ContentBundles to the handler. The constructor makes this object the list's row listener while
 * keeping the previous one for chaining. When a row with an empty adapter is drawn, a ReportsTask
 * for its id is queued, and each finished task starts the next. clearTasks restores the old
 * listener and cancels everything.
 */
package com.mirovex.android.heartybit.ui.index;

import android.os.AsyncTask;
import android.view.View;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.data.SubCategoryStore;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.server.SyncCallback;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.crosslist.ContentAdapter;
import com.mirovex.crosslist.ContentInfo;
import com.mirovex.crosslist.RowListView;
import com.mirovex.crosslist.util.RowGetViewListener;
import com.mirovex.mreportapi.MRSStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

public class ShowCrossContenter implements RowGetViewListener {
	private ShowCrossContentHandler handler;
	private BounceCrossListView list;
	private MRSController controller = null;
	private DataStore dataStore;
	private Category mainCategory;
	private LinkedList<ReportsTask> reportTasks = new LinkedList<ReportsTask>();
	private SubCategoryTask subCategoryTask;
	/**
	 * Tasks already started; entries leave only in clearTasks, so each adapter id gets at most one
	 * task until then.
	 */
	private ArrayList<ReportsTask> runedTasks = new ArrayList<ReportsTask>();
	private RowGetViewListener listener;
	/**
	 * True while a ReportsTask is in flight; runTasks starts the chain only when this is false.
	 */
	private boolean runReportTask = false;

	public ShowCrossContenter(MRSController controller,
			BounceCrossListView list, ShowCrossContentHandler handler,
			Category _selectCategory, DataStore dataStore) {
		super();
		subCategoryTask = new SubCategoryTask();
		this.controller = controller;
		this.list = list;
		this.handler = handler;
		this.mainCategory = _selectCategory;
		this.dataStore = dataStore;
		listener = list.getRowGetViewListener();
		list.setRowGetViewListener(this);
	}

	public void run() {
		// An AsyncTask can execute only once, so a new instance is always made; a running one is
		// cancelled first and the RUNNING case falls through.
		switch (subCategoryTask.getStatus()) {
		case RUNNING:
			subCategoryTask.cancel(true);
		case PENDING:
		case FINISHED:
			subCategoryTask = new SubCategoryTask();
			subCategoryTask.execute();
		}
	}

	private class ReportsTask extends
			AsyncTask<Object, Object, ArrayList<ContentInfo>> {
		private RowListView listView;
		private Long id = -1l;
		private ContentAdapter adapter;

		public ReportsTask(Long id, RowListView listView, ContentAdapter adapter) {
			this.id = id;
			this.listView = listView;
			this.adapter = adapter;
		}

		public Long getId() {
			return id;
		}

		@Override
		protected void onPreExecute() {
			listView.getEmptyViewTxt().setText(R.string.loading);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ContentInfo> doInBackground(Object... params) {
			return syncAContent(listView, adapter);
		}

		@Override
		protected void onPostExecute(ArrayList<ContentInfo> result) {
			adapter.addContentInfos(result);
			listView.getEmptyViewTxt().setText(R.string.list_no_data);
			// Starting the next queued task only here keeps report loads strictly one after
			// another.
			runLoopTasks();
		}
	}

	private class SubCategoryTask extends
			AsyncTask<Object, Object, ArrayList<ContentBundle>> {

		@Override
		protected ArrayList<ContentBundle> doInBackground(Object... params) {
			ArrayList<ContentBundle> ans = null;
			ans = getShowBundles();
			// Null means no local subcategories: request a sync, block this background thread
			// until the callback fires whatever its status, then read the store again.
			if (ans == null) {
				final CountDownLatch downLatch = new CountDownLatch(1);
				controller.syncSubCategory(mainCategory.getCategoryid(), -1,
						-1, new SyncCallback<Category>() {

							@Override
							public void sync(MRSStatus mrsStatus,
									Collection<Category> updates,
									Collection<Category> creates) {
								downLatch.countDown();
							}
						});
				try {
					downLatch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ans = getShowBundles();
			}
			return ans;
		}

		@Override
		protected void onPostExecute(ArrayList<ContentBundle> result) {
			// The handler gets null both for a null and for an empty result.
			if (result != null && result.size() > 0) {
				handler.showCrossContent(result);
			} else {
				handler.showCrossContent(null);
			}
		}

	}

	private ArrayList<ContentInfo> syncAContent(final RowListView listView,
			final ContentAdapter adapter) {
		ContentStore cs = dataStore.getContentStore(adapter.getId());
		ArrayList<ContentInfo> ans = getInfos(cs);
		int size = ans.size();
		try {
			// Only an empty local store triggers a server sync; the same ContentStore is read
			// again after the callback.
			if (size <= 0) {
				Category categoty = dataStore.getSubCategory(adapter.getId());
				final CountDownLatch downLatch = new CountDownLatch(1);
				controller.syncReport(categoty.getCategoryid(), -1, -1,
						new SyncCallback<Content>() {
							@Override
							public void sync(MRSStatus status,
									Collection<Content> updates,
									Collection<Content> creates) {
								downLatch.countDown();
							}
						});
				try {
					downLatch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ans = getInfos(cs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}

	private ArrayList<ContentInfo> getInfos(ContentStore cs) {
		ArrayList<ContentInfo> ans = new ArrayList<ContentInfo>();
		// Any exception, such as one from a null store, returns the items converted so far, which
		// may be none.
		try {
			ArrayList<Content> clist = new ArrayList<Content>(
					cs.getContents());
			Collections.sort(clist, GlobalMethod.getInstance()
					.getCompareContent());
			for (Content c : clist) {
				ContentInfo ci = ContentListView.convert(c);
				ci.setThumbSuccess(true);
				// The thumbnail is flagged ready, and its path is the content's server data as a
				// string.
				ci.setThumbPath(c.getServerData().toString());
				ans.add(ci);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}

	private ArrayList<ContentBundle> getShowBundles() {
		ArrayList<ContentBundle> ans = null;
		this.dataStore.clearCache();
		SubCategoryStore scs = this.dataStore.getSubCategoryStore(this.mainCategory.getCategoryid());
		ArrayList<Category> categorys = new ArrayList<Category>(scs.getCategories());
		// Returns null when there are no subcategories, which is the signal SubCategoryTask uses
		// to start a sync.
		if (categorys != null && categorys.size() > 0) {
			ans = getShowBundles(categorys);
		}
		return ans;
	}

	private ArrayList<ContentBundle> getShowBundles(ArrayList<Category> categorys) {
		// Sorts in place, then makes one bundle per category with an empty content list, its id,
		// its name and the unselect icon; three subcategories give three bundles in sorted order.
		Collections.sort(categorys, GlobalMethod.getInstance().getCompareCategory());
		ArrayList<ContentBundle> bundles = new ArrayList<ContentBundle>();
		for (Category category : categorys) {
			ContentBundle bundle = new ContentBundle(new ArrayList<>(), category.getCategoryid(), category.getName(), R.drawable.unselect);
			bundles.add(bundle);
		}
		return bundles;
	}

	@Override
	public void onGetView(View view, RowListView listView,
			ContentAdapter contentAdapter, int position) {
		// addTask runs before the previous listener, which is called only if one was installed
		// when this object was built.
		addTask(listView, contentAdapter);
		if (listener != null){
			listener.onGetView(view, listView, contentAdapter, position);
		}
	}

	void addTask(RowListView listView, ContentAdapter contentAdapter) {
		// Only empty adapters load, and an id already queued or started is skipped, so redrawing a
		// row does not queue duplicates.
		if (contentAdapter.getCount() <= 0) {
			if (!hasTask(contentAdapter.getId())) {
				ReportsTask mt = new ReportsTask(contentAdapter.getId(),
						listView, contentAdapter);
				reportTasks.offer(mt);
				runTasks();
			}
		}
	}

	private synchronized void runTasks() {
		if (!runReportTask)
			runLoopTasks();
	}

	/**
	 * Example: three empty rows drawn in turn start task one and queue two; each onPostExecute
	 * polls the next, and after the third, the empty poll clears the flag.
	 */
	private synchronized void runLoopTasks() {
		ReportsTask rt = reportTasks.poll();
		if (rt != null) {
			runReportTask = true;
			runedTasks.add(rt);
			rt.execute();
		} else {
			runReportTask = false;
		}
	}

	private boolean hasTask(Long id) {
		return hasTask(id, reportTasks) || hasTask(id, runedTasks);
	}

	private boolean hasTask(Long id, Collection<ReportsTask> collection) {
		boolean ans = false;
		for (ReportsTask tk : collection) {
			if (tk.getId().equals(id)) {
				ans = true;
				break;
			}
		}
		return ans;
	}

	void clearTasks() {
		list.setRowGetViewListener(listener);
		subCategoryTask.cancel(true);
		// The count is taken before the loop because poll and remove shrink the collections.
		int count = reportTasks.size();
		for (int i = 0; i < count; i++) {
			reportTasks.poll().cancel(true);
		}
		count = runedTasks.size();
		for (int i = 0; i < count; i++) {
			runedTasks.remove(0).cancel(true);
		}
	}
}
