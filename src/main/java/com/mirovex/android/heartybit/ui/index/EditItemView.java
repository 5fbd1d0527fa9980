/*
 * Builds the sliding menu's panel from a layout: option rows, an account name, a logout image, a
 * label that closes the menu, and a fold list of categories. Row clicks go to onClick, which
 * starts the note or camera action for those two rows, passes the view id to the registered
 * listener and closes the menu. The camera choice launches capture or pick intents on the owning
 * activity, which receives the results and can read the capture file through getCameraFile.
 * showCategories rebuilds the category list from the DataStore.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.android.heartybit.ui.account.ServerToken;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.mirovex.sortitem.fold.FoldData;
import com.mirovex.sortitem.fold.FoldListView;
import com.mirovex.tool.DialogKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EditItemView extends FrameLayout implements View.OnClickListener {


    private TableRow mNoteRow;
    private TableRow mCameraRow;
    private TableRow mReloadRow;
    private TableRow mCacheRow;
    private TableRow mInfoRow;
	private TableRow mTemplateRow;
    private TableRow mWebSettingRow;
    private TableRow mDLWebRow;
	private ServerToken mToken;
	private ImageView mLogoutImg;
	private TextView  mAccountTxt;
	private ImageView mLabelImg;
	private FoldListView mCategoryList;
	private MRSController mc = ContextTool.getInstance().getMrsController();

	private File mCameraFile;
	private OnMenuItemClickListener onMenuItemClickListener;
    private SlidingItemActivity activity;

    /**
     * initUI runs before activity is assigned; the label's touch listener reads that field only
     * when touched, after the constructor has finished.
     */
    public EditItemView(SlidingItemActivity activity) {
		super(activity);
		initUI(activity);
        this.activity = activity;
	}



	private void initUI(Context context) {
		LayoutInflater i = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mToken = new ServerToken(context);
		View v = i.inflate(R.layout.index_main_activity_menu, this);
		
		mNoteRow = (TableRow) v.findViewById(R.id.menuItem_note);
		mCameraRow = (TableRow) v.findViewById(R.id.menuItem_camera);
		mReloadRow = (TableRow) v.findViewById(R.id.menuItem_reload);
		mCacheRow = (TableRow) v.findViewById(R.id.menuItem_cache);
		mInfoRow = (TableRow) v.findViewById(R.id.menuItem_info_appear);
		mTemplateRow = (TableRow) v.findViewById(R.id.menuItem_template);
        mWebSettingRow = (TableRow)v.findViewById(R.id.menuItem_websetting);
        mDLWebRow = (TableRow)v.findViewById(R.id.menuItem_download_from_web);
		mLogoutImg = (ImageView) v.findViewById(R.id.menuItem_logout);
		mAccountTxt = (TextView) v.findViewById(R.id.account_name);
		mLabelImg = (ImageView)v.findViewById(R.id.label);
		mCategoryList = (FoldListView) v.findViewById(R.id.menu_category_list);
		
		mNoteRow.setOnClickListener(this);
		mCameraRow.setOnClickListener(this);
		mReloadRow.setOnClickListener(this);
		mCacheRow.setOnClickListener(this);
		mInfoRow.setOnClickListener(this);
        mTemplateRow.setOnClickListener(this);
        mWebSettingRow.setOnClickListener(this);
        mDLWebRow.setOnClickListener(this);
		mLogoutImg.setOnClickListener(this);

        // The account text shows the ServerToken username from build time and is never set again
        // in this class.
        mAccountTxt.setText(mToken.getUsername());

        mLabelImg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the label, whatever its action, closes the menu and consumes the
                // event.
                activity.getSlidingMenu().showContent();
                return true;
            }
        });

	}






	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing at all: there is no note or camera action and
		// the menu stays open.
		if (onMenuItemClickListener == null) {
			return;
		}
		int id = v.getId();

		// Only the note and camera rows have a local action, yet every click still reaches the
		// listener with its view id; tapping the camera row opens the image-source dialog, passes
		// mCameraRow's id on, then shows the content.
		if (id == mNoteRow.getId()) {
			onNoteClick();

		} else if (id == mCameraRow.getId()) {
			onCameraClick();

		} else if (id == mReloadRow.getId()) {

		} else if (id == mCacheRow.getId()) {

		} else if (id == mInfoRow.getId()) {

		} else if (id == mTemplateRow.getId()) {

		} else if (id == mWebSettingRow.getId()) {

		} else if (id == mDLWebRow.getId()) {

		} else if (id == mLogoutImg.getId()) {

		}

        onMenuItemClickListener.OnMenuItemClick(id);
        activity.getSlidingMenu().showContent();
	}

	private void onNoteClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Tags the intent with From set to Note, using the enum names as strings.
		bundle.putString(PaintActivity.PaintKey.From.toString(),
				PaintActivity.IntentFrom.Note.toString());
		
		intent.putExtras(bundle);
		intent.setClass(getContext(), PaintActivity.class);
		getContext().startActivity(intent);
	}

	private void onCameraClick() {
		final String[] items = { 	getResources().getString(R.string.mr_from_camera),
				getResources().getString(R.string.mr_from_localmedia)
		};
		final String title = getResources().getString(R.string.mr_select_image);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				Intent intent = new Intent();
				switch (item) {
				// Option 0 creates a temp file in the images folder and asks the camera to write
				// to it, with request code 2; each such choice replaces mCameraFile.
				case 0:
					FileBox fb = ContextTool.getInstance().getFileBox();
					mCameraFile = fb.createTempFile(FileBox.PathEnum.Images,"cameraPic");
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(mCameraFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					activity.startActivityForResult(intent, 2);
					break;
				case 1:
					// Option 1 lets the user pick any image through a chooser, and the result
					// returns to the activity under request code 3.
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					activity.startActivityForResult(Intent.createChooser(intent, title), 3);
					break;
				default:
					break;
				}
			}
		};
		DialogKit.showMenuDialog(getContext(), items, listener, title);
	}
	
	/**
	 * Lists the stored categories in their order, each main category over its sub-categories, as
	 * the places a dragged item can be dropped. A node is added at the front, so the lists are
	 * walked from the end, and the fold list opens the main category added last: the first.
	 */
	public void showCategories() {
		FoldData root = mCategoryList.getRootData();
		// Removing index 0 until none are left empties the root, so nodes from an earlier call do
		// not stay.
		while (root.countNode() > 0) {
			root.removeInside(0);
		}
		DataStore ds = ContextTool.getInstance().getDataStore();
		List<Category> mains = sorted(ds.getRootCategories());
		for (int i = mains.size() - 1; i >= 0; i--) {
			FoldData mainData = new FoldData(mains.get(i).getCategoryid(), mains.get(i).getName());
			root.addNode(mainData);
			List<Category> subs = sorted(ds.getSubCategoryStore(mains.get(i).getCategoryid()).getCategories());
			for (int j = subs.size() - 1; j >= 0; j--) {
				mainData.addNode(new FoldData(subs.get(j).getCategoryid(), subs.get(j).getName()));
			}
		}
		mCategoryList.show();
	}

	/**
	 * Copies the collection before sorting, so the store's own collection keeps its order.
	 */
	private static List<Category> sorted(Collection<? extends Category> categories) {
		List<Category> list = new ArrayList<Category>(categories);
		Collections.sort(list, GlobalMethod.getInstance().getCompareCategory());
		return list;
	}

	public FoldListView getCategoryList() {
		return mCategoryList;
	}

	public SlidingItemActivity getActivity() {
		return activity;
	}

	/**
	 * The file from the latest camera choice, or null if that option has not been picked.
	 */
	public File getCameraFile() {
		return mCameraFile;
	}

	void setOnMenuItemClickListener(
			OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	OnMenuItemClickListener getOnMenuItemClickListener() {
		return onMenuItemClickListener;
	}

	/**
	 * Receives the clicked view's id under the parameter name position.
	 */
	interface OnMenuItemClickListener {
		void OnMenuItemClick(int position);
	}
}
