/*
 * Names the report file column keys, one constant per key.
 */
package com.mirovex.mreportapi;

public enum ReportFileColumn {
	data,
	fileExtension,
	isSystem,
	reportFileID,
	url,
	isUsedContent,
	size
}
