package com.mirovex.mreportapi;

/**
 * Constant names are the JSON keys FilterObject reads; renaming one breaks stored filters.
 */
public enum FilterKey {
	returnLevel, //過濾輸回傳層級
	viewLevel, //來源層級
	assignLevelID, //輪詢包含子層級 - ex: SubCategory id
	onlyNodes, //輪詢只回傳子層節點
	keyWord, //關鍵字查詢 - ex: 機車 , 牙膏
	keyWordLevel,//關鍵字層級
	pagingLevel,//指定分頁層級
	indexStart, //分頁起始索引值
	searchCount, //分頁回傳筆數
	viewLeaveOut, //過濾掉無權限看內容
	creatorLeaveOut, //過濾掉指定建立者的物件
	emptyLeaveOut, //過濾掉空節點
	countChildren, //計算子節點數目
	useDesc, //排序作法
	shelveLeaveOut; //過濾掉科架內容
}
