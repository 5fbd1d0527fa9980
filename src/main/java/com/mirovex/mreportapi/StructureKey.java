/*
 * Top-level keys that PackObject writes and reads, such as success and data.
 */
package com.mirovex.mreportapi;

public enum StructureKey {
	date,
	source,
	data,
	excption,
	success,
	target 	
}
