/*
 * Connects the remote report service (an MReportUtil fed by FeederImpl) to the local DataStore. It
 * logs in with device details, pulls main categories, subcategories, reports and messages, and
 * merges each into local Category, Content and Message records. Each merge splits the records into
 * updated and created sets and passes them to a SyncCallback or CompleteCallback. Main categories
 * are kept locally under negated server ids, and the public sync methods turn them back into
 * positive ids before querying. When a merge fails, the server status is set to unsuccessful, the
 * exception is attached, and null collections are delivered.
 */
package com.mirovex.android.heartybit.tool.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.model.Message;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.ui.account.ServerToken;
import com.mirovex.mreportapi.AllowFuctionColumn;
import com.mirovex.mreportapi.AssignArray;
import com.mirovex.mreportapi.AssignObject;
import com.mirovex.mreportapi.CategoryColumn;
import com.mirovex.mreportapi.Local;
import com.mirovex.mreportapi.MRSCallback;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.mreportapi.MReportUtil;
import com.mirovex.mreportapi.MessageColumn;
import com.mirovex.mreportapi.PackObject;
import com.mirovex.mreportapi.ReportColumn;
import com.mirovex.mreportapi.ReportFileColumn;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;

public class MRSController {
	/**
	 * Passed as the download flag by the report sync paths, so a sync records file metadata
	 * without fetching the file; downloadThumbReportFile passes true instead for system image
	 * files.
	 */
	public final static boolean IS_DOWNLOAD_FILE = false;
	private Context context;
	/**
	 * Report-service client configured in the constructor; login, sync and message calls all go
	 * through it.
	 */
	private MReportUtil mUtil;
	/**
	 * Shared local store from ContextTool; every lookup and save in the merges uses it.
	 */
	private DataStore ds;
	
	public MRSController(Context context) {
		this.context = context;
		FeederImpl feeder = new FeederImpl(this.context);
		mUtil = new MReportUtil();
		mUtil.setFeeder(feeder);
		ds = ContextTool.getInstance().getDataStore();
	}
	
	/**
	 * Fills mUtil with credentials, device details and the server URL from the stored ServerToken,
	 * then starts the login; cb receives the reply. Platform is pad when R.bool.isTablet is true,
	 * otherwise phone; os becomes "android:" plus the release string, and version is the SDK level
	 * as text.
	 */
	public void login(String account, String password, MRSCallback<PackObject> cb) {
		MReportUtil.Platform platform = context.getResources().getBoolean(R.bool.isTablet) ? MReportUtil.Platform.pad : MReportUtil.Platform.phone;
		String os = new StringBuilder("android:").append(Build.VERSION.RELEASE).toString();
		String version = String.valueOf(Build.VERSION.SDK_INT);
		// Device code is the Base64 encoding of the ANDROID_ID bytes; the push token is sent as an
		// empty string.
		String DeviceCode = new String(Base64.encodeBase64(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes()));
		ServerToken st = ContextTool.getInstance().getServerToken();
		mUtil.setAccount(account);
		mUtil.setPushToken("");
		mUtil.setPassword(password);
		mUtil.setDeviceCode(DeviceCode);
		mUtil.setPlatform(platform);
		mUtil.setUrl(st.getServer());
		mUtil.setVersion(version);
		mUtil.setOs(os);
		mUtil.setLocal(Local.getLocal(context.getString(R.string.local_code)));
		mUtil.login(cb);
	}
	
	/**
	 * On success the categories are merged in the thread that runs the callback; on failure the
	 * server status goes straight to sc with null collections.
	 */
	public void syncMainCategory(final SyncCallback<Category> sc) {
		mUtil.getAllMainCategory(new MRSCallback<AssignArray<CategoryColumn>>() {
			
			@Override
			public void callback(String url, AssignArray<CategoryColumn> object, MRSStatus status) {
				if (status.isSuccess()) {
					updateOrCreateMainCategory(status, object, sc);
				}
				else {
					if(sc != null) sc.sync(status, null, null);
				}
			}
		});	
	}

	/**
	 * For each server entry the local id is the negated server id, so server id 7 is looked up and
	 * saved as -7. A missing record is created, then permission, server data, order and name are
	 * copied and saved. An exception stops the loop, but categories already saved stay saved, and
	 * sc gets a failed status.
	 */
	private void updateOrCreateMainCategory(MRSStatus mrsStatus, AssignArray<CategoryColumn> object, SyncCallback<Category> sc) {
		try {
			HashSet<Category> updates = new HashSet<Category>();
			HashSet<Category> creates = new HashSet<Category>();
			for (int i = 0; i < object.length(); i++) {
				boolean create = false;
				AssignObject<CategoryColumn> aco = object.getAssignObject(i);
				// main categories are stored under the negated server id
				Long cid = (-1) * aco.optLong(CategoryColumn.categoryId);
				Category c = null;
				try{
					c = ds.get(cid);
				}catch(NullPointerException ne){}
				if (c == null)
				{
					create = true;
					c = new Category();
					c.setCategoryid(cid);
				}
				
				setupCategoryPermision(aco, c);
				c.setServerData(aco);
				
				c.setCategoriesIntegerIdx(aco.getInt(CategoryColumn.order));
				
				
				c.setName(aco.optString(CategoryColumn.name));
				ds.createOrUpdate(c);
				if(create) creates.add(c);
				else updates.add(c);
			}
			if(sc != null) sc.sync(mrsStatus, updates, creates);
		}catch(Exception e) {
			mrsStatus.setSuccess(false);
			mrsStatus.setException(e);
			if(sc != null) sc.sync(mrsStatus, null, null);
		}
	}
	
    /**
     * Write permission comes from the editCategory flag of the nested allowFuction object; if
     * either is absent the exception reaches the caller's catch, which marks the sync failed.
     */
    private void setupCategoryPermision(AssignObject<CategoryColumn> aco, Category c) throws JSONException {
        AssignObject<AllowFuctionColumn> afjo = aco.getAssignObject(CategoryColumn.allowFuction);
        c.setWrite(afjo.getBoolean(AllowFuctionColumn.editCategory));
    }
	
	/**
	 * The server id drops the sign, so -7 and 7 both request 7, while the merge keeps the original
	 * mainCategoryId for local lookups. Storing runs on the shared thread pool, so ccb is called
	 * from a pool thread.
	 */
	public void syncSubCategoryAndReport(final Long mainCategoryId, int startIndex, int count, final CompleteCallback ccb) {
		final Long id = mainCategoryId < 0 ? -1L*mainCategoryId : mainCategoryId;
		mUtil.getSubCategoryAndReport(id, startIndex, count, new MRSCallback<AssignArray<CategoryColumn>>() {

			@Override
			public void callback(String url, final AssignArray<CategoryColumn> object, final MRSStatus status) {
				Tooler.getInstance().getThreadPoolBuilder().getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						updateOrCreateSubCategoryAndReport(status, mainCategoryId, object, ccb);
					}
					
				});
			}
			
		});
	}
	
	/**
	 * Subcategories are stored first so that each report batch can find its subcategory through
	 * ds.get. Then the reports array of each subcategory is merged under its server categoryId.
	 * Only ccb is notified, once, after all batches.
	 */
	private void updateOrCreateSubCategoryAndReport(MRSStatus status, Long mainCategoryId, AssignArray<CategoryColumn> object, CompleteCallback ccb) {
		try {
			updateOrCreateSubCategory(status, mainCategoryId, object, null);
			for (int i = 0; i < object.length(); i++) {
				AssignObject<CategoryColumn> ajo = object.getAssignObject(i);
				AssignArray<ReportColumn> raa = ajo.getAssignArray(CategoryColumn.reports);
				updateOrCreateReport(status, ajo.getLong(CategoryColumn.categoryId), raa, null);
			}
			if (ccb != null) ccb.sync(status);
		}catch(Exception e) {
			status.setSuccess(false);
			status.setException(e);
			if (ccb != null) ccb.sync(status);
		}
	}

	/**
	 * Unlike syncReport, the merge runs in the callback thread, and the DataStore cache is cleared
	 * before it.
	 */
	public void syncSubCategory(final Long mainCategoryId, int startIndex, int count, final SyncCallback<Category> sc) {
		final Long id = mainCategoryId < 0 ? -1L*mainCategoryId : mainCategoryId;

		mUtil.getSubCategorys(id, startIndex, count, new MRSCallback<AssignArray<CategoryColumn>>() {
			@Override
			public void callback(String url, AssignArray<CategoryColumn> object, MRSStatus status) {
				ds.clearCache();
				updateOrCreateSubCategory(status, mainCategoryId, object, sc);
			}	
		});
	}

	/**
	 * Subcategory ids are stored unchanged. A new subcategory is attached to the main category
	 * found with mainCategoryId as passed, so callers supply the local (negated) main id.
	 */
	private void updateOrCreateSubCategory(MRSStatus mrsStatus, Long mainCategoryId, AssignArray<CategoryColumn> object, SyncCallback<Category> sc) {
		try {
			HashSet<Category> updates = new HashSet<Category>();
			HashSet<Category> creates = new HashSet<Category>();
			for (int i = 0; i < object.length(); i++) {
				boolean create = false;
				AssignObject<CategoryColumn> aco = object.getAssignObject(i);
				Long cid = aco.optLong(CategoryColumn.categoryId);
				Category c = null;
				try{
					c = ds.getSubCategory(cid);
				}catch(NullPointerException ne){}
				if (c == null)
				{
					create = true;
					c = new Category();
					Category mainCategory = ds.get(mainCategoryId);
					c.setCategory(mainCategory);
					c.setCategoryid(aco.optLong(CategoryColumn.categoryId));
				}
				
				setupCategoryPermision(aco, c);
				c.setServerData(aco);
				
				c.setCategoriesIntegerIdx(aco.getInt(CategoryColumn.order));
				
				c.setName(aco.optString(CategoryColumn.name));
				ds.createOrUpdate(c);
				if(create) creates.add(c);
				else updates.add(c);
			}
			if(sc != null) sc.sync(mrsStatus, updates, creates);
		}catch(Exception e) {
			mrsStatus.setSuccess(false);
			mrsStatus.setException(e);
			if(sc != null) sc.sync(mrsStatus, null, null);
		}
	}
	
	/**
	 * subCategoryId is used unchanged for both the server request and the local lookups; the merge
	 * runs on the thread pool.
	 */
	public void syncReport(final Long subCategoryId, int startIndex, int count, final SyncCallback<Content> sc) {
		mUtil.getReports(subCategoryId, startIndex, count, new MRSCallback<AssignArray<ReportColumn>>() {
			@Override
			public void callback(String url, final AssignArray<ReportColumn> object, final MRSStatus status) {
				Tooler.getInstance().getThreadPoolBuilder().getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						updateOrCreateReport(status, subCategoryId, object, sc);
					}
				});
			}
			
		});
	}
	
	/**
	 * Merges a single report object. The Content is saved only through the ContentStore call in
	 * updateOrCreateReportFile, not through ds.createOrUpdate.
	 */
	private void updateOrCreateReport(MRSStatus mrsStatus, Long subCategoryId, AssignObject<ReportColumn> object, SyncCallback<Content> sc) {
		try {
			HashSet<Content> updates = new HashSet<Content>();
			HashSet<Content> creates = new HashSet<Content>();
			boolean create = false;
			Long cid = object.optLong(ReportColumn.picDbId);
			Content c = null;
			try{
				c = ds.getContent(cid);
			}catch(NullPointerException ne){}
			if (c == null) {
				create = true;
				c = new Content();
				Category subCategory = ds.get(subCategoryId);
				c.setCategory(subCategory);
				c.setContentid(cid);
			}
			c.setContentsIntegerIdx(object.getInt(ReportColumn.order));
			c.setName(object.optString(ReportColumn.name));
			c.setDescription(object.optString(ReportColumn.description));
			c.setServerData(object);
			c.setContentsIntegerIdx(object.getInt(ReportColumn.order));
			ContentStore cs = ds.getContentStore(subCategoryId);
			updateOrCreateReportFile(c, cs, object, IS_DOWNLOAD_FILE);
			if(create) creates.add(c);
			else updates.add(c);
			if(sc != null) sc.sync(mrsStatus, updates, creates);
		}catch(Exception e) {
			mrsStatus.setSuccess(false);
			mrsStatus.setException(e);
			if(sc != null) sc.sync(mrsStatus, null, null);
		}
	}
	
	/**
	 * For each report the Content is found by picDbId or created under the subcategory. Order,
	 * name, description and server data are copied, then it is stored through the subcategory's
	 * ContentStore. A failing file step aborts the rest of the batch.
	 */
	private void updateOrCreateReport(MRSStatus mrsStatus, Long subCategoryId, AssignArray<ReportColumn> object, SyncCallback<Content> sc) {
		try {
			HashSet<Content> updates = new HashSet<Content>();
			HashSet<Content> creates = new HashSet<Content>();
			for (int i = 0; i < object.length(); i++) {
				AssignObject<ReportColumn> aco = object.getAssignObject(i);
				boolean create = false;
				Long cid = aco.optLong(ReportColumn.picDbId);
				Content c = null;
				try{
					c = ds.getContent(cid);
				}catch(NullPointerException ne){}
				if (c == null) {
					create = true;
					c = new Content();
					Category subCategory = ds.get(subCategoryId);
					c.setCategory(subCategory);
					c.setContentid(cid);
				}
				c.setContentsIntegerIdx(aco.getInt(ReportColumn.order));
				
				c.setName(aco.optString(ReportColumn.name));
				c.setDescription(aco.optString(ReportColumn.description));
				c.setServerData(aco);
				
				ContentStore cs = ds.getContentStore(subCategoryId);
				updateOrCreateReportFile(c, cs, aco, IS_DOWNLOAD_FILE);
				if(create) creates.add(c);
				else updates.add(c);
			}
			if(sc != null) sc.sync(mrsStatus, updates, creates);
		}catch(Exception e) {
			mrsStatus.setSuccess(false);
			mrsStatus.setException(e);
			if(sc != null) sc.sync(mrsStatus, null, null);
		}
	}
	
	/**
	 * Runs the lookup on the thread pool but blocks the caller on ft.get() until it finishes. Any
	 * failure, such as a content id absent from the store (c.getCategory() then throws), is
	 * printed and null is returned.
	 */
	public Content downloadThumbReportFile(final AssignObject<ReportColumn> aco) {
		Callable<Content> task = new Callable<Content>() {
			@Override
			public Content call() throws Exception {
				Content c = null;
				Long contentId = aco.getLong(ReportColumn.picDbId);
				c = ds.getContent(contentId);
				ContentStore cs = ds.getContentStore(c.getCategory().getCategoryid());
				AssignObject<ReportFileColumn> rjo = aco.getAssignObject(ReportColumn.content);
				FileExtensionEnum fee = FileExtensionEnum.getExtension(rjo.getString(ReportFileColumn.fileExtension));
				// Only system-hosted image files take the download path with the flag set to true;
				// every other file only has its thumbnail refreshed by the ContentStore.
				if (rjo.getBoolean(ReportFileColumn.isSystem) && fee.getFileCategory() == FileCategoryEnum.image) updateOrCreateReportFile(c, cs, aco, true);
				else cs.createOrUpdateThumb(c);
				return c;
			}
		};
		Content c = null;
		FutureTask<Content> ft = new FutureTask<Content>(task);
		Tooler.getInstance().getThreadPoolBuilder().getExecutor().execute(ft);
		try {
			c = ft.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * The flag parameter shadows the class constant. Errors are printed and rethrown unchecked, so
	 * callers mark the sync as failed when this step fails.
	 */
	private void updateOrCreateReportFile(Content c, ContentStore cs, AssignObject<ReportColumn> aco, boolean IS_DOWNLOAD_FILE) {
		try {
			// Both the content and thumbnail objects must exist and hold valid URLs; otherwise the
			// exception is rethrown unchecked.
			AssignObject<ReportFileColumn> rfo = aco.getAssignObject(ReportColumn.content);
			AssignObject<ReportFileColumn> tfo = aco.getAssignObject(ReportColumn.thumbnail);
			FileExtensionEnum fee = FileExtensionEnum.getExtension(rfo.getString(ReportFileColumn.fileExtension));
			URL contentUrl = new URL(rfo.getString(ReportFileColumn.url));
			URL thumbUrl = new URL(tfo.getString(ReportFileColumn.url));
			boolean isSystem = rfo.getBoolean(ReportFileColumn.isSystem);
			// For system files with the flag set, the ContentStore receives both URLs. Without the
			// flag only metadata is recorded: the SHA-1 of the content URL string, the extension,
			// the category and the size. Non-system files fetch their thumbnail bitmap immediately
			// on the current thread and are stored as web content.
			if (isSystem){
				if (IS_DOWNLOAD_FILE) cs.createOrUpdate(c, fee, contentUrl, thumbUrl);
				else {
					String sha1 = Tooler.getInstance().getSha1(contentUrl.toString());
					c.setFileSha1(sha1);
					c.setFileSystematic(isSystem);
					c.setFileextension(fee);
					c.setFilecategory(fee.getFileCategory());
					c.setFileSize(rfo.getInt(ReportFileColumn.size));
					cs.createOrUpdate(c); 
				}
			} else {
				Bitmap b = Tooler.getInstance().getBitmapByURL(thumbUrl);
				cs.createOrUpdateWeb(c, contentUrl, fee, b);
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The merge runs in the callback thread, and the messages are attached to the Content with id
	 * reportId.
	 */
	public void syncMessages(final Long reportId, final SyncCallback<Message> sc) {
		mUtil.getMessages(reportId, new MRSCallback<AssignArray<MessageColumn>>(){
			@Override
			public void callback(String url, AssignArray<MessageColumn> object,
					MRSStatus status) {
				updateOrCreateMessage(reportId, status, object, sc);
			}
		});
	}
	
	/**
	 * The Content is looked up once and shared by all messages. Messages are matched by server id,
	 * and createDate is read as epoch milliseconds.
	 */
	private void updateOrCreateMessage(Long reportId, MRSStatus status,
			AssignArray<MessageColumn> object, SyncCallback<Message> sc) {
		try{
			Content c = ds.getContent(reportId);
			HashSet<Message> updates = new HashSet<Message>();
			HashSet<Message> creates = new HashSet<Message>();
			for (int i = 0; i < object.length(); i++) {
				boolean create = false;
				AssignObject<MessageColumn> aco = object.getAssignObject(i);
				Message m = null;
				try{
				   m = ds.getMessage(aco.getLong(MessageColumn.id));
				}catch(NullPointerException ne){}
				if(m == null){
					create = true;
					m = new Message();
					m.setMessageid(aco.getLong(MessageColumn.id));
				}
				m.setCreatedate(new Date(aco.getLong(MessageColumn.createDate)));
				m.setMessage(aco.getString(MessageColumn.message));
				m.setUsername(aco.getString(MessageColumn.userName));
				m.setContent(c);
				ds.createOrUpdate(m);
				if(create) creates.add(m);
				else updates.add(m);
			}
			if(sc != null) sc.sync(status, updates, creates);
		}catch(Exception e) {
			status.setSuccess(false);
			status.setException(e);
			if(sc != null) sc.sync(status, null, null);
		}
	} 
	
	/**
	 * The server replies with the report's messages, which are stored as syncMessages stores them.
	 */
	public void addMessage(final Long reportId, String msg, String username, final SyncCallback<Message> sc) {
		mUtil.addMessage(reportId, msg, username, new MRSCallback<AssignArray<MessageColumn>>() {	
			@Override
			public void callback(String url, AssignArray<MessageColumn> object,
					MRSStatus status) {				
				updateOrCreateMessage(reportId, status, object, sc);
			}
			
		});
	}
	
	public boolean isLogin() {
		return mUtil.isLogin();
	}
	
	public void logout() {
		mUtil.logout();
	}

	/**
	 * data is the JSON text of one report. If a small thumbnail file exists and decodes, that
	 * bitmap is returned. Otherwise the thumbnail is downloaded, saved under the content URL, and
	 * the Content is saved again. Any error yields null.
	 */
	public Bitmap getAndUpdateSmallThumb(String data) {
		Bitmap thumb = null;
		try {
			AssignObject<ReportColumn> co = new AssignObject<ReportColumn>(data);
			ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
			Content c = ds.getContent(co.getLong(ReportColumn.picDbId));
 			File sf = cfb.getSmallThumbFile(c);
 			if(sf != null && sf.exists())
				thumb = cfb.getThumbitmap(c, false);
 			if(thumb == null) {
 				AssignObject<ReportFileColumn> tfo = co.getAssignObject(ReportColumn.thumbnail);
				ContentStore cs = ds.getContentStore(c.getCategory().getCategoryid());
				URL thumbUrl = new URL(tfo.getString(ReportFileColumn.url));
				thumb = Tooler.getInstance().getBitmapByURL(thumbUrl);
				AssignObject<ReportFileColumn> cto = co.getAssignObject(ReportColumn.content);
				cfb.saveSmallThumb(c, cto.getString(ReportFileColumn.url), thumb);
				cs.createOrUpdate(c);
 			}
		} catch (Exception e) {
			e.printStackTrace();
			thumb = null;
		}
		return thumb;
	}

	/**
	 * Downloads the original file from the content URL in the record's stored server data, saves
	 * it through ContentFileBox, then updates the record. Errors propagate, and the content must
	 * already exist with server data.
	 */
	public Content updateContentFileAndLargeThumb(Long contentId) throws Exception {
		Content c = ds.getContent(contentId);
		ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
		AssignObject<ReportColumn> co = c.getServerData();
		AssignObject<ReportFileColumn> cto = co.getAssignObject(ReportColumn.content);
		cfb.saveOriginallyFile(c, cto.getString(ReportFileColumn.url), new URL(cto.getString(ReportFileColumn.url)));
		ds.updateContent(c);
		return c;
	}
	
	/**
	 * Asynchronous: RemoveDataTask removes the root categories in the background, and callback
	 * receives the status afterwards.
	 */
	public void clearAllData(CompleteCallback callback) 
	{
		RemoveDataTask rdt = new RemoveDataTask();
		rdt.execute(callback);
	}

	/**
	 * Runs on the calling thread and reports no status, so exceptions propagate. It iterates over
	 * a copy of the root list, so removals never modify the collection being walked.
	 */
	public void clearAllData() 
	{
		DataStore ds = ContextTool.getInstance().getDataStore();
		ArrayList<Category> clist = new ArrayList<Category>(ds.getRootCategories());
		for(Category c : clist){
			ds.remove(c.getCategoryid());
		}
	}
}
