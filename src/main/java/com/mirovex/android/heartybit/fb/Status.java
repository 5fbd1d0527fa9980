package com.mirovex.android.heartybit.fb;

import com.mirovex.mreportapi.MRSStatus;

/**
 * Outcome of a Facebook request: success, error message or exception, as MRSStatus keeps them.
 */
public class Status extends MRSStatus {
}
