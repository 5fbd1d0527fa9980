/*
 * Start-up screen that turns on crash reporting, registers for push messages, loads configuration
 * and then logs in in the background with the username and password of a ServerToken.
 * AutoLoginTask shows a loading dialog as soon as it is built on the main thread. doInBackground
 * passes the credentials to the MRSController with a callback, and that callback forwards success
 * or failure to SimpleAutoLogin. onPostExecute only dismisses the dialog, and the task's Boolean
 * result carries no login outcome.
 */
package com.mirovex.android.heartybit.ui.index;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.network.LogService;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.DeviceBuild;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.account.ServerToken;
import com.mirovex.android.heartybit.ui.account.SimpleAutoLogin;
import com.mirovex.android.heartybit.ui.base.BaseActivity;
import com.mirovex.mreportapi.MRSCallback;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.mreportapi.PackObject;
import com.mirovex.mreportapi.StructureKey;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.googleplayservice.gcm.GcmUtil;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {
    private AutoLoginTask autoLoginTask;
    private ServerToken mToken;

    /**
     * Compile-time switch for the Crashlytics setup in onCreate.
     */
    private static final boolean SEND_CRASH_REPORT = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SEND_CRASH_REPORT) {
            Crashlytics.start(this);
            // Reports are tagged with the device id and carry the user info string.
            Crashlytics.setUserIdentifier(DeviceBuild.id());
            Crashlytics.setString("USER_INFO", DeviceBuild.userInfo());
        }
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.index_welcome_activity);
        new GcmUtil(this).register(this, GlobalMethod.getProperty("SENDER_ID"));
        Configure.init(this);

        mToken = new ServerToken(this);
        autoLoginTask = new AutoLoginTask(this, mToken);
        // The task is built and started from onCreate, so its constructor, and with it the loading
        // dialog, runs on the main thread.
        autoLoginTask.execute((Void) null);
        LogService.getInstance().deviceCheck();
    }

    static class AutoLoginTask extends AsyncTask<Void, Void, Boolean> {
        SimpleAutoLogin simpleAutoLogin;
        private ServerToken mToken;
        private WelcomeActivity activity;
        /**
         * Checked in the constructor so that no dialog is shown for an activity that is already
         * gone or finishing.
         */
        private final WeakReference<WelcomeActivity> activityWeakRef;
        private Dialog mLoadingDialog;

        public AutoLoginTask(WelcomeActivity activity, ServerToken token) {
            this.activity = activity;
            this.mToken = token;
            this.activityWeakRef = new WeakReference<WelcomeActivity>(activity);
            simpleAutoLogin = new SimpleAutoLogin(activity);
            if (this.activityWeakRef.get() != null && !this.activityWeakRef.get().isFinishing()) {
                mLoadingDialog = DialogKit.createLoadingDialog(this.activityWeakRef.get(), null);
                mLoadingDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LogService.getInstance().deviceCheck();

            MRSController mc = ContextTool.getInstance().getMrsController();
            // The login outcome reaches SimpleAutoLogin only through this callback; the task's
            // result does not depend on it.
            mc.login(mToken.getUsername(), mToken.getPassword(), new MRSCallback<PackObject>() {
                @Override
                public void callback(String action, PackObject returnObj, MRSStatus status) {
                    boolean successful = false;

                    // A null reply counts as a failed login.
                    if (returnObj == null) {
                        // Not logged in
                        simpleAutoLogin.callback(false);
                    } else {
                        // Success needs both the succeed flag and the absence of an exception
                        // entry in the reply.
                        if (returnObj.isSucceed() && !returnObj.has(StructureKey.excption)) successful = true;

                        if (simpleAutoLogin != null) {
                            simpleAutoLogin.callback(successful);
                        }
                    }
                }
            });

            // Always true, so onPostExecute cannot tell success from failure.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // The dialog is null when the activity was finishing while the task was built.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }
}
