/*
 * Shows the welcome layout, waits one second after each resume, then runs a device check and an
 * automatic login with the stored account. The login result goes to a GuideAutoLogin, which
 * decides where to go next. onCreate prepares crash reporting, the window, Configure, a loading
 * dialog and the ServerToken, and the delayed message on mHandler drives everything after that.
 * onPause drops a pending message, so leaving within that second skips the login, and each return
 * to the screen schedules a new one.
 */
package com.mirovex.android.heartybit.ui.index.guide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.network.LogService;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.DeviceBuild;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.account.OnAutoLoginListener;
import com.mirovex.android.heartybit.ui.account.ServerToken;
import com.mirovex.android.heartybit.ui.base.BaseActivity;
import com.mirovex.mreportapi.MRSCallback;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.mreportapi.PackObject;
import com.mirovex.mreportapi.StructureKey;
import com.mirovex.tool.DialogKit;

public class GuideActivity extends BaseActivity {
    /**
     * A compile-time switch; while it is true, onCreate starts Crashlytics and tags reports with
     * the device id and the user info.
     */
    private static final boolean SEND_CRASH_REPORT = true;

    private Dialog mLoadingDialog;

    private ServerToken mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SEND_CRASH_REPORT) {
            Crashlytics.start(this);
            Crashlytics.setUserIdentifier(DeviceBuild.id());
            String userInfo = DeviceBuild.userInfo();
            Crashlytics.setString("USER_INFO", userInfo);
        }

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.index_welcome_activity);

        Configure.init(this);

        mLoadingDialog = DialogKit.createLoadingDialog(this, null);

        mToken = new ServerToken(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The code 1 here and the one in removeMessages must stay the same, or a pause would not
        // cancel the pending login.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onPause() {
        mHandler.removeMessages(1);
        super.onPause();
    }

    /**
     * Created with the activity on the main thread, so messages are handled there; handleMessage
     * starts the login chain.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getIntent().getExtras();

            LogService.getInstance().deviceCheck();

            autoLogin(new GuideAutoLogin(GuideActivity.this));
        }
    };

    public void autoLogin(OnAutoLoginListener listener) {
        final OnAutoLoginListener autoLoginListener = listener;
        MRSController mc = ContextTool.getInstance().getMrsController();

        mLoadingDialog.show();
        mc.login(mToken.getUsername(), mToken.getPassword(),
            new MRSCallback<PackObject>() {
                @Override
                public void callback(String url, PackObject resultObj, MRSStatus status) {
                    mLoadingDialog.dismiss();
                    // Stays false when the server gives no reply at all.
                    boolean isConnected = false;

                    if (resultObj == null) {
                        autoLoginListener.callback(isConnected);
                    } else {

                        // Connected only when the reply reports success and carries no exception
                        // entry.
                        isConnected = resultObj.isSucceed()
                                && !resultObj.has(StructureKey.excption);

                        if (autoLoginListener != null)
                            autoLoginListener.callback(isConnected);
                    }
                }
            });
    }

    public void showToast(String msg) {
        Toast.makeText(GuideActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

}
