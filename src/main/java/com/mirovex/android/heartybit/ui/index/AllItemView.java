/*
 * Shows content as a grid of horizontally scrolling rows, one row per subcategory of the selected
 * main category, with pull-to-refresh and a main-category bar above it. Data comes from the shared
 * DataStore cache and is fetched through MRSController when missing. Server callbacks may arrive
 * off the UI thread, so every result is re-posted to this view before it touches widgets. The
 * usual entry is firstSync: it loads the main categories, selects the first one and fills its
 * rows. After that, refresh and the category bar rebuild the rows from the cache.
 * refreshContentByType replaces the rows with one row per file type, and isTypeView records which
 * mode is active so content clicks open in the matching mode.
 */
package com.mirovex.android.heartybit.ui.index;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.data.SubCategoryStore;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.server.CompleteCallback;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.server.SyncCallback;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.ui.index.upperview.OnCategorySelectedListener;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryBuilder;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;
import com.mirovex.bounceview.PullToRefreshBase;
import com.mirovex.crosslist.ContentInfo;
import com.mirovex.crosslist.CrossListView;
import com.mirovex.crosslist.RowListView;
import com.mirovex.crosslist.util.CrossViewWatcher;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.tool.DialogKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AllItemView extends FrameLayout {

	private CrossListView crossListView;
	private UpperCategoryBuilder upperCategoryBuilder;
	private BounceCrossListView bounceCrossListView;
	private UpperCategoryListView upperCategoryList;

	private Category selectedMainCategory = null;
	private ArrayList<Category> mainCategories;
	private TextView emptytexTextView;
	private boolean isTypeView = false;

	private Dialog mDialog;

	// Ids of rows whose next page is still being fetched.
	private final Set<Long> loadingRows = new HashSet<Long>();

	/**
	 * The controller comes from the ContextTool singleton, so every server call here goes through
	 * that shared instance.
	 */
	private final MRSController mc = ContextTool.getInstance()
			.getMrsController();

	private DataStore ds;

	/**
	 * This is the page size for the first fetch of subcategories and of each row's contents. Later
	 * pages append NUM_PER_LOAD items each.
	 */
	private final int NUM_FIRST_LOAD = 10;
	private final int NUM_PER_LOAD = 7;

	/**
	 * This is a private preferences file named after this class's simple name. It holds the
	 * info-icon setting.
	 */
	private SharedPreferences mPreferences;

	public AllItemView(Context context) {
		super(context);;
		initLayout(context);
	}

	public AllItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public AllItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	/**
	 * Inflating with this view as the root attaches the layout directly. This must happen before
	 * init, because initUI looks up child views by id.
	 */
	private void initLayout(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.index_main_activity_main, this);

		mPreferences = context.getSharedPreferences(
				AllItemView.class.getSimpleName(), Context.MODE_PRIVATE);

		init();
	}

	/**
	 * The DataStore and loading dialog are created before the UI wiring, because the listeners set
	 * up in initUIEvent use both.
	 */
	private void init() {
		ds = ContextTool.getInstance().getDataStore();

		mDialog = DialogKit.createLoadingDialog(getContext(), null);

		initUI();
		initUIEvent();
	}

	private void initUI() {
		upperCategoryList = (UpperCategoryListView) findViewById(R.id.upper_category);
		bounceCrossListView = (BounceCrossListView) findViewById(R.id.main_cross_list_view);
		// The cross list is the inner view owned by the pull-to-refresh wrapper. All data calls
		// below go to it, not to the wrapper.
		crossListView = (CrossListView) bounceCrossListView.getRefreshableView();
		emptytexTextView = (TextView) findViewById(R.id.emptytext);

		crossListView.setCustomLayout(
				R.layout.index_main_activity_corsslist_row,
				R.layout.index_main_activity_corsslist_content);
		crossListView
				.setCreateBitmapHandler(ContentThumber.getInstance());
	}

	private void initUIEvent() {
		bounceCrossListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						syncSubCategory();

					}

				});

		crossListView.setEmptyView(emptytexTextView);

		upperCategoryBuilder = new UpperCategoryBuilder(upperCategoryList);
		upperCategoryBuilder
				.setOnCategorySelectedListener(new OnCategorySelectedListener() {

					@Override
					public void onCategorySelected(Category mainCategory) {
						// Any pull-refresh indicator is stopped before the rows for the newly
						// chosen category are loaded.
						bounceCrossListView.onRefreshComplete();

						syncSubCategory(mainCategory);
					}

				});

		crossListView
				.setOnContentClickListener(new CrossListView.OnContentClickListener() {

					@Override
					public void OnContentClick(Long scId, Long contentId) {
						// A NullPointerException thrown while opening the clicked item is caught
						// and ignored, so the click then has no effect.
						try {
							ViewBridge vb = new ViewBridge(
									AllItemView.this.getContext(), scId,
									contentId);
							vb.setIsTypeView(isTypeView);
							vb.cross();
						} catch (NullPointerException e) {
						}

					}

				});
		crossListView.setCrossViewWatcher(new CrossViewWatcher() {
			@Override
			public boolean onScrollEdgeReached(int rowPos, RowListView rlv,
					int scrollState, ViewGroup cross_layout_container) {
				// Returns true on every edge reach; a page load starts only when none is pending for the row.
				return appendContent(rlv);
			}
		});
		crossListView.show();
	}

	/**
	 * The flag is saved with a synchronous commit and then pushed to the list, so rows that are
	 * already shown update as well.
	 */
	public void setInfoIconVisible(boolean infoIconVisible) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("RIGHT_ICON", infoIconVisible);
		editor.commit();

		crossListView.putFlag(2, isInfoIconVisible());
	}

	/**
	 * The default is true, so the info icon shows until it is turned off.
	 */
	public boolean isInfoIconVisible() {
		return mPreferences.getBoolean("RIGHT_ICON", true);
	}

	/**
	 * Builds a ContentInfo from one Content. If a local thumbnail file exists, its path is used.
	 * Otherwise the string form of the server data is stored as the thumb path, and both cases
	 * mark the thumb as successful. Type icons are set only when the file extension is known.
	 */
	private ContentInfo convertContentInfo(Content content) {
		ContentInfo cInfo = new ContentInfo();
		Long id = content.getContentid();
		if (id != null) {
			cInfo.setId(id);
		}
		String name = content.getName();
		if (name != null) {
			cInfo.setName(name);
		}
		boolean thumbSuccess = false;
		File tc = ContextTool.getInstance().getContentFileBox()
				.getThumbFile(content, false);
		if (tc != null && tc.exists()) {
			cInfo.setThumbPath(tc.getAbsolutePath());
			thumbSuccess = true;
		} else {
			cInfo.setThumbPath(content.getServerData().toString());
			thumbSuccess = true;
		}
		FileExtensionEnum fee = content.getFileextension();
		if (fee != null) {
			cInfo.setNoThumbResource(fee.getSmallThumbResId());
			cInfo.setTypeRes(fee.getTypeRes());
		}
		cInfo.setRead(true);
		cInfo.setThumbSuccess(thumbSuccess);
		return cInfo;
	}

	/**
	 * The input is copied before sorting, so the caller's collection is left unchanged.
	 */
	private ArrayList<ContentInfo> convertContentInfos(
			Collection<? extends Content> collection) {
		ArrayList<ContentInfo> cInfos = new ArrayList<ContentInfo>();
		ArrayList<Content> contents = new ArrayList<Content>(collection);
		Collections.sort(contents, GlobalMethod.getInstance()
				.getCompareContent());
		for (Content content : contents) {
			cInfos.add(convertContentInfo(content));
		}
		return cInfos;
	}

	/**
	 * Loads the next page for the row that hit its scroll edge. The offset is the row's current
	 * item count. For example, 10 items shown gives a request from offset 10 for 7 more. The row
	 * id stays in loadingRows until the posted callback removes it, so repeated edge events for
	 * that row are ignored meanwhile.
	 */
	private boolean appendContent(final RowListView rlv) {
		final Long rowId = rlv.getAdapter().getId();
		if (!loadingRows.add(rowId)) {
			return true;
		}
		Category c = ds.getSubCategory(rowId);
		// This is the loading overlay found from the root view. It is shown while the page is
		// fetched and hidden in the callback.
		final FrameLayout fl_loading = (FrameLayout) rlv.getRootView()
				.findViewById(R.id.loading_frame);
		fl_loading.setVisibility(View.VISIBLE);
		mc.syncReport(c.getCategoryid(), rlv.getAdapter().getCount(),
				NUM_PER_LOAD, new SyncCallback<Content>() {

					@Override
					public void sync(MRSStatus status,
							Collection<Content> updates,
							final Collection<Content> creates) {
						AllItemView.this.post(new Runnable() {

							@Override
							public void run() {
								// Only newly created items are appended. Updates to items already
								// in the row are not applied here.
								if (creates != null) {
									int createSize = creates.size();
									if (createSize > 0) {
										rlv.getAdapter().addContentInfos(
												convertContentInfos(creates));
									}
								}
								fl_loading.setVisibility(View.GONE);
								loadingRows.remove(rowId);
							}
						});
					}
				});
		return true;
	}

	/**
	 * This is the public pull-to-refresh path. It syncs the selected category's subcategories and
	 * reports, then rebuilds every row from the cache on the UI thread. With no category selected,
	 * it only stops the refresh indicator.
	 */
	public void syncSubCategory() {
		if (selectedMainCategory != null) {
			mc.syncSubCategoryAndReport(selectedMainCategory.getCategoryid(),
					crossListView.getAdapter().getCount() - 1, NUM_PER_LOAD,
					new CompleteCallback() {

						@Override
						public void sync(MRSStatus status) {
							AllItemView.this.post(new Runnable() {
								@Override
								public void run() {
									refreshContent();
									bounceCrossListView.onRefreshComplete();
									// An external listener hears about completion only after the
									// rows have been rebuilt.
									if (onRefreshCompleteListener != null) {
										onRefreshCompleteListener
												.onRefreshComplete();
									}
								}
							});
						}
					});
		} else {
			bounceCrossListView.onRefreshComplete();
		}
	}

	/**
	 * Records the selection first. If the cache has no subcategories yet, it shows the dialog,
	 * fetches the first page and draws empty rows with placeholder flags. Then it starts one
	 * content fetch per row. If the cache already has subcategories, the rows are drawn from the
	 * cache.
	 */
	private void syncSubCategory(final Category mainCategory) {
		selectedMainCategory = mainCategory;

		SubCategoryStore scs = ds.getSubCategoryStore(selectedMainCategory
				.getCategoryid());
		final ArrayList<Category> subCategories = new ArrayList<Category>(
				scs.getCategories());

		if (subCategories.size() == 0) {
			mDialog.show();

			mc.syncSubCategory(mainCategory.getCategoryid(), 0,
					NUM_FIRST_LOAD, new SyncCallback<Category>() {

						@Override
						public void sync(MRSStatus status,
								Collection<Category> updates,
								final Collection<Category> creates) {
							AllItemView.this.post(new Runnable() {
								@Override
								public void run() {
									crossListView.removeAllData();

									// These rows come from the callback's created set, not the
									// cache. A null set would make this copy throw.
									ArrayList<Category> cs = new ArrayList<Category>(
											creates);
									Collections.sort(cs, GlobalMethod
											.getInstance()
											.getCompareCategory());
									for (Category subCategory : cs) {
										crossListView.addContentInfos(
												subCategory.getCategoryid(),
												subCategory.getName(), -1,
												new ArrayList<ContentInfo>());
									}

									// Key 3 receives the progress view id, and key 1 the loading
									// text, while contents are still being fetched.
									crossListView.putFlag(3,
											R.id.emptyprogress);

									crossListView.putFlag(1,
											getContext().getString(
													R.string.loading));
									crossListView
											.putFlag(2,
													isInfoIconVisible());

									crossListView.show();
									mDialog.dismiss();

									if (GlobalMethod.getInstance()
											.isAPIGreaterThan10()) {
										crossListView.setLayoutAnimation(GlobalMethod
												.getInstance().getListAnim());
									}

									// The per-row content fetches start only after all rows exist,
									// so each result has a row to fill.
									for (Category subCategory : cs) {
										syncContent(subCategory);
									}
								}
							});
						}
					});
		} else {
			refreshContent();
		}
	}

	/**
	 * Fetches a subcategory's first page of reports, then rebuilds that row from the local
	 * ContentStore rather than from the callback's collections.
	 */
	private void syncContent(final Category subCategory) {
		mc.syncReport(subCategory.getCategoryid(), 0, NUM_FIRST_LOAD,
				new SyncCallback<Content>() {

					@Override
					public void sync(MRSStatus status,
							Collection<Content> updates,
							final Collection<Content> creates) {
						AllItemView.this.post(new Runnable() {

							@Override
							public void run() {
								try {
									ContentStore cs = ds
											.getContentStore(subCategory
													.getCategoryid());
									ArrayList<ContentInfo> cInfos = convertContentInfos(cs
											.getContents());
									crossListView.setContentInfos(
											subCategory.getCategoryid(), cInfos);

								} catch (Exception e) {
									e.printStackTrace();
								}

								// This runs even if the row rebuild threw. It clears the progress
								// marker and sets the row's key-1 text to the no-data message.
								crossListView.putFlag(3, -1);

								crossListView.putFlag(
										subCategory.getCategoryid(),
										1,
										getContext().getString(
												R.string.list_no_data));
							}
						});
					}
				});
	}

	/**
	 * Resets the bar, selection and rows before asking the server for main categories. Because the
	 * selection is cleared, the callback picks the first sorted category whenever any exist. With
	 * no categories, only the dialog is dismissed.
	 */
	public void firstSync() {
		mDialog.show();

		upperCategoryBuilder.clear();
		selectedMainCategory = null;
		crossListView.removeAllData();
		mc.syncMainCategory(new SyncCallback<Category>() {

			@Override
			public void sync(MRSStatus status, Collection<Category> updates,
					final Collection<Category> creates) {

				AllItemView.this.post(new Runnable() {

					@Override
					public void run() {
						// The list is read back from the DataStore, not from the callback's
						// collections.
						mainCategories = new ArrayList<Category>(
								ds.getRootCategories());
						System.gc();
						Collections.sort(mainCategories, GlobalMethod
								.getInstance().getCompareCategory());

						upperCategoryBuilder.setData(mainCategories);
						if (mainCategories.size() > 0) {
							if (selectedMainCategory == null
									|| !isContainCategory(selectedMainCategory
											.getCategoryid())) {
								selectedMainCategory = mainCategories.get(0);
								upperCategoryBuilder.setCurrentIndex(0);
								syncSubCategory(selectedMainCategory);
							}
						}
						mDialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Uses the cache when possible. If nothing is selected and the cache has no main categories,
	 * it falls back to a full firstSync from the server.
	 */
	public void refresh() {
		if (selectedMainCategory == null) {
			refreshMainCategory();
		}
		if (selectedMainCategory != null) {
			refreshContent();
		} else {
			firstSync();
		}
	}

	/**
	 * Rebuilds the category bar from cached root categories and selects the first one when needed.
	 * It fills only a local list; the mainCategories field is left unchanged. When the cache is
	 * empty, it does nothing.
	 */
	private void refreshMainCategory() {
		ArrayList<Category> mainCategories = new ArrayList<Category>(
				ds.getRootCategories());
		if (mainCategories.size() > 0) {
			Collections.sort(mainCategories,
					GlobalMethod.getInstance().getCompareCategory());
			upperCategoryBuilder.clear();
			upperCategoryBuilder.setData(mainCategories);

			if (selectedMainCategory == null
					|| !isContainCategory(selectedMainCategory.getCategoryid())) {
				selectedMainCategory = mainCategories.get(0);
				upperCategoryBuilder.setCurrentIndex(0);
			}
		}
	}

	/**
	 * This needs a selected main category, because it reads that category's subcategory store
	 * directly. Each cached subcategory becomes one row, with -1 passed where the type view passes
	 * a drawable.
	 */
	private void refreshContent() {
		isTypeView = false;
		crossListView.removeAllData();

		SubCategoryStore scs = ds.getSubCategoryStore(selectedMainCategory
				.getCategoryid());
		ArrayList<Category> subCategories = new ArrayList<Category>(
				scs.getCategories());
		Collections.sort(subCategories, GlobalMethod.getInstance()
				.getCompareCategory());

		for (Category subCategory : subCategories) {
			ContentStore cs = ds
					.getContentStore(subCategory.getCategoryid());
			ArrayList<ContentInfo> cInfos = convertContentInfos(cs
					.getContents());
			crossListView.addContentInfos(subCategory.getCategoryid(),
					subCategory.getName(), -1, cInfos);
		}

		crossListView.putFlag(2, isInfoIconVisible());

		crossListView.show();

		if (GlobalMethod.getInstance().isAPIGreaterThan10()) {
			crossListView.setLayoutAnimation(GlobalMethod.getInstance()
					.getListAnim());
		}
	}

	/**
	 * Builds one row per remaining file category, with synthetic row ids counted up from 0 in enum
	 * order. The document row merges office and pdf contents. For example, 3 office files and 2
	 * pdf files give one document row with count 5.
	 */
	public void refreshContentByType() {
		isTypeView = true;

		upperCategoryBuilder.clearItemFocus();
		crossListView.removeAllData();

		Long scid = 0L;

		ArrayList<Content> contents;
		for (FileCategoryEnum fce : FileCategoryEnum.values()) {
			// office and pdf are shown under document
			switch (fce) {
			case office:
			case pdf:
			case audio:
			case quickcore:
				continue;
			default:
				break;
			}
			ArrayList<ContentInfo> cInfos = new ArrayList<ContentInfo>();
			// Only the document row combines two sources. Every other row reads its own category's
			// contents.
			if (fce == FileCategoryEnum.document) {
				contents = new ArrayList<Content>(
						ds.getContents(FileCategoryEnum.office));
				contents.addAll(ds.getContents(FileCategoryEnum.pdf));
			} else {
				contents = new ArrayList<Content>(ds.getContents(fce));
			}

			Collections.sort(contents, GlobalMethod.getInstance()
					.getCompareContent());

			for (Content content : contents) {

				ContentInfo cInfo = new ContentInfo();
				Long id = content.getContentid();
				if (id != null) {
					cInfo.setId(id);
				}
				String name = content.getName();
				if (name != null) {
					cInfo.setName(name);
				}
				boolean thumbSuccess = false;
				File tc = ContextTool.getInstance().getContentFileBox()
						.getThumbFile(content, false);
				// Unlike convertContentInfo, there is no server-data fallback here. Without a
				// local thumbnail file, the thumb stays marked unsuccessful.
				if (tc != null && tc.exists()) {
					cInfo.setThumbPath(tc.getAbsolutePath());
					thumbSuccess = true;
				}
				cInfo.setNoThumbResource(content.getFileextension()
						.getSmallThumbResId());

				cInfo.setThumbSuccess(thumbSuccess);
				cInfo.setTypeRes(content.getFileextension().getTypeRes());
				cInfos.add(cInfo);
			}

			// The title is a space, then the localized category name, then the item count
			// formatted through the type_content_count string.
			StringBuilder sb = new StringBuilder(fce.getLocaleName());
			String count = String.valueOf(contents.size());
			sb.append(String.format(
					getResources().getString(R.string.type_content_count),
					count));
			crossListView.addContentInfos(scid,
					new StringBuilder(" ").append(sb).toString(),
					fce.getDrawable(), cInfos);
			scid++;

		}
		crossListView.show();
		if (GlobalMethod.getInstance().isAPIGreaterThan10()) {
			crossListView.setLayoutAnimation(GlobalMethod.getInstance()
					.getListAnim());
		}
	}

	/**
	 * Runs a linear search by id over the last list loaded by firstSync.
	 */
	private boolean isContainCategory(long id) {
		for (Category category : mainCategories) {
			if (category.getCategoryid() == id) {
				return true;
			}
		}
		return false;
	}

	public void clearItemFocus() {
		upperCategoryBuilder.clearItemFocus();
	}

	public UpperCategoryListView getUpperCategoryListView() {
		return upperCategoryList;
	}

	public interface OnRefreshCompleteListener {
		void onRefreshComplete();
	}

	private OnRefreshCompleteListener onRefreshCompleteListener = null;

	public OnRefreshCompleteListener getOnRefreshCompleteListener() {
		return onRefreshCompleteListener;
	}

	public void setOnRefreshCompleteListener(
			OnRefreshCompleteListener onRefreshCompleteListener) {
		this.onRefreshCompleteListener = onRefreshCompleteListener;
	}

}
