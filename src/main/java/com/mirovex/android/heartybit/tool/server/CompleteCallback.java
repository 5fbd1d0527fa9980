/*
 * Single-method callback that receives an MRSStatus for a sync.
 */
package com.mirovex.android.heartybit.tool.server;

import com.mirovex.mreportapi.MRSStatus;

public interface CompleteCallback {
	public void sync(MRSStatus s);
}
