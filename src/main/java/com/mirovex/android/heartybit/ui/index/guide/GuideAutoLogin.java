/*
 * Decides what follows a login started from the guide screen, using ids read from the launch
 * intent's data URI. When that URI gave a non-zero content id, the jump to the main screen is
 * replaced by opening that content directly. If the content is not in the local store yet, main
 * categories, then the sub categories of the parsed main category, then the reports of the parsed
 * sub category are synced in turn, and this object's sync callback retries the opening once.
 * Otherwise it behaves like SimpleAutoLogin, apart from the tutorial pager detour and the
 * open-type extras it adds.
 */
package com.mirovex.android.heartybit.ui.index.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.server.SyncCallback;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.tutorial.Tutorial;
import com.mirovex.android.heartybit.tool.tutorial.TutorialPagerActivity;
import com.mirovex.android.heartybit.tool.tutorial.TutorialPreferences;
import com.mirovex.android.heartybit.ui.account.SimpleAutoLogin;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.mirovex.android.heartybit.ui.index.ViewBridge;
import com.mirovex.mreportapi.MRSStatus;

import java.util.Collection;

public class GuideAutoLogin extends SimpleAutoLogin implements SyncCallback<Content>{

    /**
     * These ids stay null when the intent has no data URI or when parse stopped before reaching
     * them.
     */
    private Long maincategoryId = null;
    private Long subcategoryId = null;
    private Long contentId = null;
    private MRSController controller = null;
    private Activity activity = null;
    
    public GuideAutoLogin(Activity activity) {
        super(activity);
        this.activity = activity;
        // Taken once here and reused by the sync chain and the thumbnail download.
        controller = ContextTool.getInstance().getMrsController();
        parse(activity);
    }
    
    /**
     * Reads the ids from the intent data URI. "amp;" is removed so escaped links still parse, e.g.
     * "?contentId=5&amp;subCategoryId=2" becomes "?contentId=5&&subCategoryId=2". A missing or
     * non-numeric parameter throws, which leaves that id and later ones null. The main category id
     * is stored negated, so 7 becomes -7.
     */
    private void parse(Activity activity) {
        try {
            Intent tIntent = activity.getIntent();
            tIntent.getScheme();
            Uri myURI = tIntent.getData();
            if (myURI != null) {
                String tUrl = myURI.toString();
                String tUrl2 = tUrl.replace("amp;", "&");
                myURI = Uri.parse(tUrl2);
                String tValue;

                tValue = myURI.getQueryParameter(GuideConstant.CONTENT_ID_KEY);
                contentId = Long.valueOf(tValue);
                tValue = myURI.getQueryParameter(GuideConstant.SUB_CATEGORY_ID_KEY);
                subcategoryId = Long.valueOf(tValue);
                maincategoryId = -1 * Long.valueOf(myURI.getQueryParameter(GuideConstant.MAIN_CATEGORY_ID_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void jump(Class<?> cls) {
        // A null or zero content id means the normal jump, and so does the retry's jump back to
        // the welcome screen.
        if (contentId == null || contentId == 0 || cls != MainActivity.class) {
            super.jump(cls);
        }  else {
            // first is true, so a missing content starts one sync round.
            openContent(true);
        }
    }
    
    /** With the flipper tutorial still on, the tutorial pager comes before the main screen. */
    @Override
    protected void setClass(Intent intent, Context act, Class<?> clz) {
        TutorialPreferences tutorial = new TutorialPreferences(act);
        boolean flipper = clz == MainActivity.class && tutorial.isTypeFlipper() && tutorial.isOn(Tutorial.MAIN);
        super.setClass(intent, act, flipper ? TutorialPagerActivity.class : clz);
    }

    private void openContent(boolean first) {
        Content c;
        try {
            c = ContextTool.getInstance().getDataStore().getContent(contentId);
            // getContent gives null for a content not stored yet, which is then synced.
            if (c == null) throw new IllegalStateException("Content " + contentId + " is not stored");
        } catch (Exception e) {
            // Only the first attempt syncs; the retry from sync passes false, so a content still
            // missing afterwards ends here with no further round and no navigation.
            if (first)
                syncData();   
            return;
        }
        // The category id comes from the stored content itself, not from the URI.
        ViewBridge vb = new ViewBridge(activity, c.getCategory().getCategoryid(), contentId);
        vb.setIsTypeView(false);
        vb.cross();
        // Finishing removes the guide screen, so going back from the content does not return to
        // it.
        activity.finish();
    }
    
    private void syncData() {
        controller.syncMainCategory(new SyncCallback<Category>() {
            @Override
            public void sync(MRSStatus mrsStatus, Collection<Category> updates,
                    Collection<Category> creates) {
                // Runs only after the main category sync calls back, and passes maincategoryId as
                // parse stored it, already negated; the status and lists are not checked.
                controller.syncSubCategory(maincategoryId, -1, -1, new SyncCallback<Category>() {

                    @Override
                    public void sync(MRSStatus mrsStatus, Collection<Category> updates,
                            Collection<Category> creates) {
                        // Ends with this object as the callback, which lands in sync(MRSStatus,
                        // ...) below.
                        controller.syncReport(subcategoryId, -1, -1
                                  , GuideAutoLogin.this);
                    }
                });
            }
        });
    }
    
    @Override
    protected void putBundle(Activity activity, Bundle bData) {
        try{
            // Example: contentId 5 puts OPEN_CONTENT plus contentId 5; a null or 0 id puts only
            // OPEN_MAIN.
            if (contentId == null || contentId == 0) {
                bData.putString(GuideConstant.OPEN_TYPE_KEY, GuideType.OPEN_MAIN.toString());
            } else {
                bData.putString(GuideConstant.OPEN_TYPE_KEY, GuideType.OPEN_CONTENT.toString());
                bData.putLong(GuideConstant.CONTENT_ID_KEY, contentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sync(MRSStatus mrsStatus, Collection<Content> updates,
            Collection<Content> creates) {
        // Runs once the report sync calls back; the thumbnail download is requested only for a
        // content that is now stored, and openContent(false) then tries to open it without syncing
        // again.
        Content c = ContextTool.getInstance().getDataStore().getContent(contentId);
        if (c != null)
            controller.downloadThumbReportFile(c.getServerData());
        openContent(false);
    }
}
