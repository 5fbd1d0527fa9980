/*
 * Enum constants listed for Content; each one's name() returns its identifier as text, so fileSha1
 * yields "fileSha1".
 */
package com.mirovex.android.heartybit.tool.model;

/**
 * 
 * @see Content
 */
public enum Content_ {
    contentid,
    category,
    createdate,
    description,
    lastupdatedate,
    md5,
    name,
    contentsIntegerIdx,
    messages,
    filecategory,
    fileextension,
    fileMd5,
    fileSize,
    fileData,
    fileSystematic,
    thumbData,
    thumbMd5,
    thumbSize,
    fileSha1
}
