/*
 * Shows toasts whose view comes from the custom_toast layout, placed at the bottom centre and
 * raised by a dimension resource.
 */
package com.mirovex.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts drawn with the custom_toast layout, near the bottom of the screen.
 */
public class ToastKit {

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	public static void showToast(Context context, String message, int duration) {
		// The layout is inflated with no parent, because the Toast owns the view.
		View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) layout.findViewById(R.id.toast_message)).setText(message);
		Toast toast = new Toast(context);
		// The y offset lifts the toast above the bottom edge by toolerToastKitMargin pixels.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				context.getResources().getDimensionPixelSize(R.dimen.toolerToastKitMargin));
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}
}
