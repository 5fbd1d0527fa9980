package com.mirovex.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The class is just a tool for all kinds of Dialog.
 * 
 */
public class DialogKit {

    /**
     * instance
     */
    private static DialogKit instance = null;

    /**
     * Nothing but getInstance() can create an instance. One is needed only because the listener
     * classes are inner classes, built as getInstance().new ....
     */
    private DialogKit() {

    }

    /**
     * Get Instance. If no instance exists, init one.
     * 
     * @return DialogKit the object.
     */
    public static DialogKit getInstance() {

        if (instance == null) {
            instance = new DialogKit();
        }
        return instance;
    }

    /**
     * A dialog to ask users to go to settings menu when no data connection established.
     * 
     * @param context the context
     * @param negativeListener the listener for negative buttons
     * @return a dialog
     */
    public static Dialog showNoNetworkDialog( //
            final Context context, DialogInterface.OnClickListener negativeListener) //
    {

        // Wrapping the context applies AppTheme to the dialog whatever theme the caller's context
        // has.
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Wi-Fi settings through the caller's context.
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        // A null negative listener is replaced by one that cancels the dialog.
        if (negativeListener == null) {
            negativeListener = getInstance().new NegativeClickListener();
        }
        builder.setMessage(R.string.no_network_d);
        builder.setPositiveButton(R.string.menu_settings, positiveListener);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Return a confirm dialog.
     * 
     * @param context the context
     * @param messageId the message resource id
     * @param positiveButtonId the positive button string resource id
     * @param negativeButtonId the negative button string resource id
     * @param positiveListener the listener for positive buttons
     * @param negativeListener the listener for negative buttons
     * @return a dialog
     */
    public static Dialog showConfirmDialog(Context context, int messageId, int positiveButtonId,
            int negativeButtonId, OnClickListener positiveListener, OnClickListener negativeListener) {
        String str = context.getString(messageId);
        return showConfirmDialog(context, str, positiveButtonId, negativeButtonId, positiveListener,
                negativeListener);
    }

    /**
     * Return a confirm dialog.
     * 
     * @param context the context
     * @param message the message
     * @param positiveButtonId the positive button string resource id
     * @param negativeButtonId the negative button string resource id
     * @param positiveListener the listener for positive buttons
     * @param negativeListener the listener for negative buttons
     * @return a dialog
     */
    public static Dialog showConfirmDialog(Context context, String message, int positiveButtonId,
            int negativeButtonId, final OnClickListener positiveListener, final OnClickListener negativeListener) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        OnClickListener bNegativeListener = negativeListener;
        OnClickListener bPositiveListener = positiveListener;
        // Defaults when a listener is null: the negative button cancels and the positive button
        // dismisses.
        if (bNegativeListener == null) {
            bNegativeListener = getInstance().new NegativeClickListener();
        }
        if (bPositiveListener == null) {
            bPositiveListener = getInstance().new PositiveClickListener();
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonId, bPositiveListener);
        builder.setNegativeButton(negativeButtonId, bNegativeListener);
        AlertDialog dialog = builder.create();
        // Neither an outside touch nor the back key closes this dialog; only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The message view exists only after show() has built the dialog content, so this lookup
        // must stay after show().
        TextView msg = (TextView) dialog.findViewById(android.R.id.message);
        msg.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Return a confirm dialog.
     * 
     * @param context the context
     * @param messageId the message
     * @param positiveListener the listener for positive buttons
     * @param negativeListener the listener for negative buttons
     * @return a dialog
     */
    public static Dialog showConfirmDialog(Context context, String messageId,
            final OnClickListener positiveListener, final OnClickListener negativeListener) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        OnClickListener bNegativeListener = negativeListener;
        OnClickListener bPositiveListener = positiveListener;
        if (bNegativeListener == null) {
            bNegativeListener = getInstance().new NegativeClickListener();
        }
        if (bPositiveListener == null) {
            bPositiveListener = getInstance().new PositiveClickListener();
        }
        // The String parameter is shown as the message text itself; it is not looked up as a
        // resource.
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, bPositiveListener);
        builder.setNegativeButton(android.R.string.cancel, bNegativeListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Must follow show(), as in the overload with button ids.
        TextView msg = (TextView) dialog.findViewById(android.R.id.message);
        msg.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Return a confirm dialog.
     * 
     * @param context the context
     * @param messageId the message resource id
     * @param positiveListener the listener for positive buttons
     * @param negativeListener the listener for negative buttons
     * @return a dialog
     */
    public static Dialog showConfirmDialog(Context context, int messageId,
            final OnClickListener positiveListener, final OnClickListener negativeListener) {
        return showConfirmDialog(context, messageId, android.R.string.ok, android.R.string.cancel,
                positiveListener, negativeListener);
    }

    /**
     * Return a alert dialog.
     * 
     * @param context the context
     * @param messageId the message resource id
     * @param listener the listener for buttons
     * @return a dialog
     */
    public static Dialog showAlertDialog(Context context, int messageId, final OnClickListener listener) {
        String str = context.getString(messageId);
        return showAlertDialog(context, str, listener);
    }

    /**
     * Return a alert dialog.
     * 
     * @param context the context
     * @param message the message
     * @param listener the listener for buttons
     * @return a dialog
     */
    public static Dialog showAlertDialog(Context context, String message, final OnClickListener listener) {
        // Reuses the confirm dialog, which is already shown, and hides its cancel button. A null
        // listener therefore falls back to dismissing on OK.
        AlertDialog dialog = (AlertDialog) showConfirmDialog(context, message, android.R.string.ok,
                android.R.string.cancel, listener, null);
        // getButton() returns the button only because the dialog has already been shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Return a progress loading dialog.
     * 
     * @param context the context
     * @return a dialog
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, null);
    }

    /**
     * Return a progress loading dialog.
     * 
     * @param context the context
     * @param message the message
     * @return a dialog
     */
    public static Dialog createLoadingDialog(Context context, String message) {

        View v = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        // With a null message the layout's own text in progress_text is left as is.
        if (message != null) {
            TextView tv = (TextView) v.findViewById(R.id.progress_text);
            tv.setText(message);
        }
        // The dialog is built but not shown. Callers must call show() themselves, or use
        // showLoadingDialog().
        Dialog dialog = new Dialog(context, R.style.Theme_CustomDialog);
        // The title feature must be requested before setContentView(), or the window rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Return a progress loading dialog.
     * 
     * @param context the context
     * @return a dialog
     */
    public static Dialog showLoadingDialog(Context context) {
        return showLoadingDialog(context, null);
    }

    /**
     * Return a progress loading dialog.
     * 
     * @param context the context
     * @param messageId the message resource id
     * @return a dialog
     */
    public static Dialog showLoadingDialog(Context context, int messageId) {
        String str = context.getString(messageId);
        return showLoadingDialog(context, str);
    }

    /**
     * Return a progress loading dialog.
     * 
     * @param context the context
     * @param message the message
     * @return a dialog
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        Dialog dialog = createLoadingDialog(context, message);
        dialog.show();
        return dialog;

    }

    /**
     * Hint users to search the application by the package name (id).
     * 
     * @param context the context
     * @param messageId the message resource id
     * @param pkgName the package name
     */
    public static void showSearchAppIdDialog(Context context, int messageId, String pkgName) {
        showSearchAppDialog(context, messageId, pkgName, true);
    }

    /**
     * Hint users to search the application by the app name.
     * 
     * @param context the context
     * @param messageId the message resource id
     * @param keyword the app name
     */
    public static void showSearchAppNameDialog(Context context, int messageId, String keyword) {
        showSearchAppDialog(context, messageId, keyword, false);
    }

    /**
     * hint them to search apps by the keyword (name or package-name).
     * 
     * @param context the context
     * @param messageId the message resource id
     * @param key the keyword
     * @param byId specify to search by package-name if key is the package-name. If key is the app-name, then
     *            set byId as false.
     */
    private static void showSearchAppDialog(final Context context, int messageId, final String key,
            final boolean byId) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Searches by name by default. When byId is true, the intent is replaced with the
                // package-id search.
                Intent intent = Tooler.getInstance().getSearchAppByNameIntent(key);
                if (byId) {
                    intent = Tooler.getInstance().getSearchAppByIdIntent(key);
                }
                context.startActivity(intent);
            }
        });
        // Cancel closes the dialog without starting any search.
        builder.setNegativeButton(android.R.string.cancel, getInstance().new NegativeClickListener());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView msg = (TextView) dialog.findViewById(android.R.id.message);
        msg.setGravity(Gravity.CENTER);
    }

    /**
     * Create a dialog that contains a list view.
     * 
     * @param items the items wrapped list view
     * @param listener the item click listener
     * @param context the context
     * @param title dialog title, set to null if no title is needed.
     * @return a dialog
     */
    public static Dialog showMenuDialog(Context context, String[] items, OnClickListener listener, String title) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.dialogkit_listview_row,
                items);

        if (title != null) {
            builder.setTitle(title);
        }
        OnClickListener lis = listener;
        if (lis == null) {
            // With a null listener, picking an item only dismisses the menu.
            lis = getInstance().new PositiveClickListener();
        }
        builder.setAdapter(arrayAdapter, lis);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * @return an instance of ProgressDialogBuilder.
     */
    public static ProgressDialogBuilder getProgressDialogBuilder(Context context, int messageId) {

        // The builder is returned unbuilt and no dialog is shown here.
        ProgressDialogBuilder builder = new ProgressDialogBuilder(context);
        builder.setMessage(messageId);
        return builder;
    }

    /**
     * @return an instance of ProgressDialogBuilder.
     */
    public static ProgressDialogBuilder getProgressDialogBuilder(Context context, String msg) {

        ProgressDialogBuilder builder = new ProgressDialogBuilder(context);
        builder.setMessage(msg);
        return builder;
    }

    /**
     * wrap the view in a dialog; the dialog is not shown yet.
     * 
     * @param context the context
     * @param contentView the view to display
     * @return a dialog
     */
    public static Dialog showInDialog(Context context, View contentView) {
        // Returned without show(); the caller decides when to display it.
        Dialog dialog = new Dialog(context, R.style.CustomDialog1);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Negative Button Listener, which is designed to cancel a dialog.
     */
    class NegativeClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel() runs any OnCancelListener first and then dismisses. This differs from the
            // positive listener, which only dismisses.
            dialog.cancel();
        }
    }

    /**
     * Positive Button Listener, which is designed to dismiss a dialog.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
