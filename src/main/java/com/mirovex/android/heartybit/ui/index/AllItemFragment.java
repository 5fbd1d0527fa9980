/*
 * Base fragment for the index screen: subclasses supply the layout through setupView and amend,
 * and do the loading through showMainCategories and the two showCrossContent methods, which report
 * back through showMainCategory and showCrossContent. The first onResume calls refresh to load
 * categories; showMainCategory fills the upper list and either selects the first category, whose
 * listener calls refreshContent(false), or reloads content directly. refreshContent marks the
 * empty view as loading, clears the rows and records the mode in isTypeView, which openContent
 * later passes on. onCreate must run first, since every load uses the data store it fetches.
 */
package com.mirovex.android.heartybit.ui.index;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.tool.sys.DialogManager;
import com.mirovex.android.heartybit.tool.tutorial.TutorialVideoActivity;
import com.mirovex.android.heartybit.ui.index.upperview.OnCategorySelectedListener;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;
import com.mirovex.bounceview.DefaultEmptyView;
import com.mirovex.crosslist.ContentAdapter;

import java.util.ArrayList;

public abstract class AllItemFragment extends Fragment implements ShowMainCategoryHandler, ShowCrossContentHandler,
		ShowOpenContent {

	public static final int REFRESH_KEY = 1;

	public static enum ShowType {
		General,
		Channel;
	}

	protected Dialog mLoadingDialog;

	private BounceCrossListView bounceCrossListView;
	private UpperCategoryListView upperCategoryList;
	private ArrayList<Category> categories;
	private Category selectCategory = null;
	private DefaultEmptyView emptyTextView;
	private ImageView logo;
	private AllItemController allItemController = null;
	private DataStore ds;
	/**
	 * Mode of the last content load, true when loaded by type rather than by the selected
	 * category.
	 */
	private boolean isTypeView = false;
	private ShowType showType;
	/**
	 * Cleared after the first resume so that later resumes keep the loaded data.
	 */
	private boolean isFirst = true;
	private ImageView feedbackButton; 
	public AllItemFragment(ShowType showType) {
		this.showType = showType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ds = ContextTool.getInstance().getDataStore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setupView(inflater, container);

		allItemController = new AllItemController(this);
		logo = (ImageView) view.findViewById(R.id.upper_logo);
		upperCategoryList = (UpperCategoryListView) view.findViewById(R.id.upper_category);
		upperCategoryList.init();

		bounceCrossListView = (BounceCrossListView) view.findViewById(R.id.main_cross_list_view);

		feedbackButton = (ImageView) view.findViewById(R.id.feedback); 
		// Needs the list, logo and category views found above, since it attaches listeners to
		// each.
		initUIEvent(view);
		// A subclass may wrap or change the view; whatever amend returns becomes the fragment's
		// view.
		return amend(view);
	}

	abstract View setupView(LayoutInflater inflater, ViewGroup container);

	abstract View amend(View view);

	@Override
	public void onResume() {
		super.onResume();
		if (isFirst) {
			refresh();
			isFirst = false;
		}
	}

	private void initUIEvent(final View view) {
		emptyTextView = (DefaultEmptyView) view.findViewById(R.id.emptytext);
		bounceCrossListView.setEmptyView(emptyTextView);
		upperCategoryList.setOnCategorySelectedListener(new OnCategorySelectedListener() {
			@Override
			public void onCategorySelected(Category category) {
				selectCategory = category;
				refreshContent(false);
			}
		});

		bounceCrossListView.setOnContentClickListener(allItemController);
		logo.setOnTouchListener(allItemController);
		bounceCrossListView.show();
		feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.showSelectTutorialOrFeedbackDialog(getActivity(), new DialogManager.DialogCallback() {
					@Override
					public void callBack() {
						startActivity(new Intent(getActivity(), TutorialVideoActivity.class));
					}
				});
			}
		});
	}

	abstract void onOpenContent(ShowOpenContent showOpenContent, Long sid, Long contentId);

	@Override
	public void openContent(Long scId, Long contentId) {
		// The bridge gets the current mode so the opened content knows how the list was loaded.
		ViewBridge vb = new ViewBridge(getActivity(), scId, contentId);
		vb.setIsTypeView(isTypeView);
		vb.cross();
	}

	abstract void showCrossContentByType(ShowCrossContentHandler handler, DataStore ds);

	abstract void showCrossContentById(ShowCrossContentHandler handler, BounceCrossListView bounceCrossListView,
			Category category, DataStore ds);

	void refreshContent(boolean isByType) {
		emptyTextView.setLoadStatus(DefaultEmptyView.LoadStatus.loading);
		// Old rows are cleared before the new load, so a failed or empty result leaves the list
		// blank.
		bounceCrossListView.removeAllData();
		isTypeView = isByType;
		if (isByType) {
			showCrossContentByType(this, ds);
		} else {
			showCrossContentById(this, bounceCrossListView, selectCategory, ds);
		}
	}

	@Override
	public void showCrossContent(ArrayList<ContentBundle> contentBundles) {
		// A null or empty result sets the empty status; the rows were already cleared in
		// refreshContent.
		if (contentBundles != null && contentBundles.size() > 0) {
			bounceCrossListView.showContents(contentBundles);
			// The icon flag is set from the stored preference each time rows are shown.
			bounceCrossListView.getRowAdapter().putFlag(ContentAdapter.FLAG_ICON_RIGHT, isInfoIconVisible());
		} else {
			emptyTextView.setLoadStatus(DefaultEmptyView.LoadStatus.empty);
		}
	}

	public void refresh() {
		showMainCategories(this, ds);
	}

	abstract protected void showMainCategories(ShowMainCategoryHandler showMainCategoryHandler, DataStore ds);

	@Override
	public void showMainCategory(ArrayList<Category> _categories) {
		this.categories = _categories;
		upperCategoryList.setData(categories);
		if (categories.size() > 0) {

			// Matching by id keeps a selection from an older list when the new list still holds
			// that id; otherwise the first category is taken.
			if (selectCategory == null || !isContainCategory(selectCategory.getCategoryid())) {
				selectCategory = categories.get(0);
				// The selection it posts refreshes the content, so it is not loaded twice.
				upperCategoryList.setCurrentIndex(0);
				return;
			}
		} else {
			// 若沒有頻道資料則只做頻道 all view。
			isTypeView = true;
		}
		// With a non-empty list and a kept selection, the mode already in isTypeView is reused;
		// with an empty list it is forced to the by-type load.
		refreshContent(isTypeView);
	}

	/**
	 * Compares by reference, not by id, and returns -1 when c is not in the list.
	 */
	private int getIndex(Category c) {
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i) == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Linear scan by id; categories must already be set by showMainCategory.
	 */
	private boolean isContainCategory(long id) {
		for (Category c : categories) {
			if (c.getCategoryid() == id) {
				return true;
			}
		}
		return false;
	}

	public ShowType getShowType() {
		return showType;
	}

	public BounceCrossListView getBounceCrossListView() {
		return bounceCrossListView;
	}

	public UpperCategoryListView getUpperCategoryList() {
		return upperCategoryList;
	}

	/** The info icon of the cells, shown unless the menu turned it off; AllItemView keeps it too. */
	boolean isInfoIconVisible() {
		// Read from a preference file named after AllItemView's simple name under the key
		// RIGHT_ICON, defaulting to true.
		return getActivity().getSharedPreferences(AllItemView.class.getSimpleName(), Context.MODE_PRIVATE)
				.getBoolean("RIGHT_ICON", true);
	}

	void setInfoIconVisible(boolean visible) {
		// commit writes before returning, so a later isInfoIconVisible already reads the new
		// value.
		getActivity().getSharedPreferences(AllItemView.class.getSimpleName(), Context.MODE_PRIVATE).edit()
				.putBoolean("RIGHT_ICON", visible).commit();
		// Also updates the current adapter, so the shown rows change without a reload.
		bounceCrossListView.getRowAdapter().putFlag(ContentAdapter.FLAG_ICON_RIGHT, visible);
	}
}
