/*
 * Depth levels of the hierarchy, numbered 0 for Organization through 4 for Report, with lookups by
 * name or by number.
 */
package com.mirovex.mreportapi;

public enum FilterLevel {
	Organization(0),
	Department(1),
	Category(2),
	SubCategory(3),
	Report(4);
	private int levelNum = -1;
	
	private FilterLevel(int _levelNum){
		this.levelNum = _levelNum;
	}
	
	public int getLevelNum(){
		return this.levelNum;
	}
	
	/**
	 * Both lookups fall back to Organization instead of null, so an unknown name or a number such
	 * as 7 reads as the top level.
	 */
	public static FilterLevel getFilterLevel(String str){
		FilterLevel fl = null;
		for(FilterLevel f : FilterLevel.values()){
			if(f.toString().equals(str)){
				fl = f;
				break;
			}
		}
		return (fl != null) ? fl : FilterLevel.Organization;
	}
	
	public static FilterLevel getFilterLevel(int levelNum){
		FilterLevel fl = null;
		for(FilterLevel f : FilterLevel.values()){
			if(f.getLevelNum() == levelNum){
				fl = f;
				break;
			}
		}
		return (fl != null) ? fl : FilterLevel.Organization;
	}
}
