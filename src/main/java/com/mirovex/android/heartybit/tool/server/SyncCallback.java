/*
 * Delivers a sync's status with the records that were updated and those newly created;
 * MRSController passes null for both on failure.
 */
package com.mirovex.android.heartybit.tool.server;

import com.mirovex.mreportapi.MRSStatus;

import java.util.Collection;

public interface SyncCallback<T> {
	public void sync(MRSStatus status, Collection<T> updates, Collection<T> creates);
}
