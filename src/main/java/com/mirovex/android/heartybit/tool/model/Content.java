package com.mirovex.android.heartybit.tool.model;

import com.mirovex.mreportapi.AssignObject;
import com.mirovex.mreportapi.ReportColumn;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;

/**
 * Model of Content in database; field names are the Content_ constants.
 */
@DatabaseTable
public class Content implements Serializable {

	/**
	 * Generated for a new content; a server id set before saving is kept.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private Long contentid;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Category category;

	@DatabaseField
	private Date createdate;

	@DatabaseField
	private String description;

	@DatabaseField
	private Date lastupdatedate;

	@DatabaseField
	private String md5;

	@DatabaseField
	private String name;

	@DatabaseField
	private Integer contentsIntegerIdx = 0;

	@ForeignCollectionField
	private ForeignCollection<Message> messages;

	/**
	 * Kept as the enum's name, so queries compare it with FileCategoryEnum.toString().
	 */
	@DatabaseField
	private String filecategory;

	@DatabaseField
	private FileExtensionEnum fileextension;

	@DatabaseField
	private String fileMd5;

	@DatabaseField
	private int fileSize;

	@DatabaseField
	private String fileData;

	@DatabaseField
	private boolean fileSystematic;

	@DatabaseField
	private String thumbData;

	@DatabaseField
	private String thumbMd5;

	@DatabaseField
	private int thumbSize;

	@DatabaseField
	private String fileSha1;

	@DatabaseField
	private String link;

	@DatabaseField
	private String serverData;

	public Content() {
	}

	public Long getContentid() {
		return contentid;
	}

	public void setContentid(Long contentid) {
		this.contentid = contentid;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastupdatedate(Date lastupdatedate) {
		this.lastupdatedate = lastupdatedate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getContentsIntegerIdx() {
		return contentsIntegerIdx;
	}

	public void setContentsIntegerIdx(Integer contentsIntegerIdx) {
		this.contentsIntegerIdx = contentsIntegerIdx;
	}

	public FileCategoryEnum getFilecategory() {
		return FileCategoryEnum.getFileCategory(filecategory);
	}

	public void setFilecategory(FileCategoryEnum filecategory) {
		this.filecategory = filecategory == null ? null : filecategory.toString();
	}

	public FileExtensionEnum getFileextension() {
		return fileextension;
	}

	public void setFileextension(FileExtensionEnum fileextension) {
		this.fileextension = fileextension;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}

	public void setFileSystematic(boolean fileSystematic) {
		this.fileSystematic = fileSystematic;
	}

	public String getFileSha1() {
		return fileSha1;
	}

	public void setFileSha1(String fileSha1) {
		this.fileSha1 = fileSha1;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Parses the stored text on every call, like Category.getServerData.
	 */
	public AssignObject<ReportColumn> getServerData() {
		AssignObject<ReportColumn> ao = null;
		try {
			ao = new AssignObject<ReportColumn>(serverData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ao;
	}

	public void setServerData(AssignObject<ReportColumn> serverData) {
		this.serverData = serverData.toString();
	}
}
