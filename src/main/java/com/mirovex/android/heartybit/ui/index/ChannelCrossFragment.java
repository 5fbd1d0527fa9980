/*
 * Runs the channel screen of the index list. Main categories are read from the DataStore on a
 * background AsyncTask. When the store has none, they are fetched through MRSController if the
 * network is up, and otherwise a no-network dialog is shown. Selecting a category hands the
 * loading of its rows to a new ShowCrossContenter, and the by-type view shows nothing. The
 * fragment installs itself on the list as bitmap creator, content converter and pull-to-refresh
 * listener, and a refresh clears all data before reloading.
 */
package com.mirovex.android.heartybit.ui.index;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.server.CompleteCallback;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.server.SyncCallback;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.tool.sys.NetWorkController;
import com.mirovex.bounceview.PullToRefreshBase;
import com.mirovex.crosslist.ContentInfo;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.tool.DialogKit;

import java.util.ArrayList;
import java.util.Collection;

public class ChannelCrossFragment extends AllItemFragment implements CreateBitmapHandler,
        ContentListView.ContentConvert, PullToRefreshBase.OnRefreshListener{
    private MRSController controller = null;
    private DataStore store = null;
    /**
     * Starts as an unexecuted task and is replaced by a new instance on every showMainCategories
     * call, because an AsyncTask can execute only once.
     */
    private ShowMainCategoriesTask showMainCategoriesTask = new ShowMainCategoriesTask();
    /**
     * Stays null until the first category is selected, then holds the loader for the current
     * selection so its tasks can be cleared later.
     */
    private ShowCrossContenter showCrossContenter = null;
    private NetWorkController nwc;

	public ChannelCrossFragment() {
		super(ShowType.Channel);
        // Store, controller and network controller all come from the ContextTool singleton.
        store = ContextTool.getInstance().getDataStore();
        controller = ContextTool.getInstance().getMrsController();
        nwc = ContextTool.getInstance().getNetWorkController();
	}
	
	@Override
	protected void showMainCategories(ShowMainCategoryHandler itemHandler, DataStore dataStore) {
        // A running task is cancelled and then falls through to the other cases, so each call ends
        // with a new task started on the given store and handler; two quick calls leave only the
        // second one to reach onPostExecute.
        switch(showMainCategoriesTask.getStatus()){
        case RUNNING:
            showMainCategoriesTask.cancel(true);
        case PENDING:
        case FINISHED:
            showMainCategoriesTask = new ShowMainCategoriesTask();
            showMainCategoriesTask.execute(dataStore, itemHandler);
            break;
        default:
            break;
        }
	}

    /**
     * Shows a loading dialog, then uses the store's root categories if there are any; otherwise it
     * asks the controller to sync them and shows them from the callback, so the dialog closes only
     * once a result arrives.
     */
    private void syncAndShowMainCategory(final ShowMainCategoryHandler itemHandler) {
        final Dialog dialog = DialogKit.showLoadingDialog(getActivity());
        ArrayList<Category> al = new ArrayList<Category>(store.getRootCategories());
        if(al!=null&&al.size()>0){
            doShowMainCategory(itemHandler, al, dialog);
        }else{
            controller.syncMainCategory(new SyncCallback<Category>() {
                @Override
                public void sync(MRSStatus mrsStatus, Collection<Category> updates, Collection<Category> creates) {
                    // Only a successful sync re-reads the store and hands the categories to the
                    // handler; a failed one just closes the dialog.
                    if(mrsStatus.isSuccess()){
                        ArrayList<Category> al = new ArrayList<Category>(store.getRootCategories());
                        doShowMainCategory(itemHandler, al, dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void doShowMainCategory(final ShowMainCategoryHandler itemHandler, ArrayList<Category> al, Dialog dialog) {
        itemHandler.showMainCategory(al);
        dialog.dismiss();
    }

    @Override
	void showCrossContentByType(ShowCrossContentHandler showCrossContentHandler, DataStore dataStore) {
        // This screen has no by-type rows: the list shows it has nothing instead of loading.
        showCrossContentHandler.showCrossContent(null);
	}

	@Override
	void showCrossContentById(ShowCrossContentHandler showCrossContentHandler, BounceCrossListView list, Category selectcategory, DataStore dataStore) {
        // Clears the tasks of the loader for the previous selection before the new category's
        // loader runs.
        if(showCrossContenter!=null){
            showCrossContenter.clearTasks();
        }
        showCrossContenter = new ShowCrossContenter(controller, list, showCrossContentHandler, selectcategory, dataStore);
        showCrossContenter.run();
	}

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(R.layout.index_main_activity_main_backup, container, false);
    }

    @Override
    View amend(View view){
        // From here on the image loader asks this fragment for bitmaps, the list converts bundles
        // through convert, and pull-to-refresh calls onRefresh.
        ImageLoader il = getBounceCrossListView().getImageLoader();
        il.setCreateBitmapHandler(this);
        getBounceCrossListView().setContentConvert(this);
        getBounceCrossListView().setOnRefreshListener(this);
        return view;
    }

    @Override
    public Bitmap createBitmap(String pathOrUrl){
        return controller.getAndUpdateSmallThumb(pathOrUrl);
    }

    @Override
    public ArrayList<ContentInfo> convert(ContentBundle bundle) {
        ArrayList<Content> cal = bundle.getContents();
        ArrayList<ContentInfo> ans = new ArrayList<ContentInfo>();
        for(Content c:cal) {
            ContentInfo cInfo = new ContentInfo();
            cInfo.setId(c.getContentid());
            cInfo.setName(c.getName());
            // The thumb path is the server data as text, and thumbSuccess is set to true for every
            // row, unlike the default convert, which checks for a local file.
            cInfo.setThumbPath(c.getServerData().toString());
            cInfo.setTypeRes(c.getFileextension().getTypeRes());
            cInfo.setThumbSuccess(true);
            ans.add(cInfo);
        }
        return ans;
    }

    @Override
    void onOpenContent(ShowOpenContent showOpenContent, Long scId, Long contentId) {
        //檢查contentdetail
        Content c = store.getContent(contentId);
        // Only image, video and web contents are opened; any other file category is ignored.
        switch (c.getFilecategory()){
            case image: case video: case web:
                showOpenContent.openContent(scId, contentId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The user cannot dismiss the dialog while data is being cleared; the callback ends the
        // pull-to-refresh, reloads through refresh and closes the dialog whatever status it gets.
        final Dialog dialog = DialogKit.showLoadingDialog(getActivity());
        dialog.setCancelable(false);
        if(showCrossContenter!=null)
            showCrossContenter.clearTasks();
        controller.clearAllData(new CompleteCallback() {

            @Override
            public void sync(MRSStatus mss) {
                getBounceCrossListView().onRefreshComplete();
                refresh();
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the root categories off the UI thread and passes the store, the list and the handler
     * to onPostExecute in a three-slot array, in that order.
     */
    private class ShowMainCategoriesTask extends AsyncTask<Object, Object, Object[]> {

        @Override
        protected Object[] doInBackground(Object... params) {
            Object[] ans = new Object[3];

            DataStore dataStore = (DataStore) params[0];
            ShowMainCategoryHandler itemHandler = (ShowMainCategoryHandler) params[1];

            ArrayList<Category> al = new ArrayList<Category>(dataStore.getRootCategories());
            ans[0] = dataStore;
            ans[1] = al;
            ans[2] = itemHandler;
            return ans;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            DataStore store = (DataStore) result[0];
            ArrayList<Category> al = (ArrayList<Category>) result[1];
            ShowMainCategoryHandler itemHandler = (ShowMainCategoryHandler) result[2];

            // Runs on the UI thread: a non-empty list is shown at once, an empty one triggers a
            // server sync when connected, and otherwise only a no-network dialog appears.
            if(al.size()>0) {
                itemHandler.showMainCategory(al);
            }else if(nwc.isConnected()){
                syncAndShowMainCategory(itemHandler);
            }else{
                DialogKit.showNoNetworkDialog(getActivity(), null);
            }
        }
    }

}
