/*
 * Lists report column names; getProperty finds a constant by its exact, case-sensitive name.
 */
package com.mirovex.mreportapi;

public enum ReportColumn {
	picDbId,
	name,
	description,
	pictureUrl,
	pictureUrl_s,
	pictureUrl_web,
	pictureUrl_m,
	order,
	is_on_cabinet,
	status,
	auto_shelve,
	start_date,
	end_date,
	cardSubcategory,
	latitude,
	longitude,
	allowFuction,
	content,
	thumbnail,
	source,
	partialFuction,
	createdate,
	creatorID,
	creator_id,
	childrenCount,
	md5,
	thumbnailPitch;
	
	/**
	 * Scans every constant; unknown text or null returns null.
	 */
	public static ReportColumn getProperty(String pn) {
		for(ReportColumn p : ReportColumn.values()) {
			if(p.toString().equals(pn)) {
				return p;
			}
		}
		
		return null;
	}
}
