/*
 * Wraps a remote report service: each public call builds a MethodObject with a source key and
 * parameters, serializes it, and passes the string through tryXmlrpc to a pluggable Feeder. The
 * reply string comes back through nested callbacks. It is parsed into a PackObject and then
 * unpacked into AssignArray, AssignObject or Boolean results for the caller's MRSCallback. login
 * has to finish first because it stores the session token that the later requests carry, and
 * logout only clears that token. The address, credentials, platform, locale and feeder are plain
 * fields set through setters before any call. Failures reach callers as MRSStatus objects built
 * either from a caught exception or from the reply's success flag and exception field.
 */
package com.mirovex.mreportapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MReportUtil {

	public static final String METHOD_UPLOAD_ORIGINALLY_KEY = "originally";
	public static final String MESSAGE_ARRAY_KEY = "messages";
	public static final String CATEGORY_ARRAY_KEY = "cardCategories";
	public static final String REPORT_ARRAY_KEY = "reports";
	public static final String SUBCATEGORY_ARRAY_KEY = "cardsubcategory";
	public static final String TOKENNAME = "tokenName";
	public static final String TOKENSESSION = "TokenSession";
	public static final String DATA_KEY = "data";
	private String account;
	private String password;
	/**
	 * Session token taken from the login reply and put into later requests; null means logged out,
	 * which is what isLogin tests.
	 */
	private String methodToken = null;
	/**
	 * Device push token, sent under Parameter.token only in the login request; getToken returns
	 * this value, not the session token.
	 */
	private String pushtoken;
	private String url;
	private String os;
	private String version;
	private String DeviceCode;
	/**
	 * Endpoint paths that tryXmlrpc appends to url, chosen by the connection type.
	 */
	public static final String METHOD_SERVLET_PATH = "/APIServlet/doMethod";
	public static final String METHOD_SERVLET_FILESERVICE_PATH = "/APIServlet/doFileMethod";
	public static final String METHOD_XMLRPC_PATH = "/xmlrpc";
	public static final String METHOD_XMLRPC_NAME = "MobileReportService.doMethod";
	private Platform platform;
	private Local local;
	/**
	 * While this is null, tryXmlrpc sends nothing and no callback fires.
	 */
	private Feeder feeder = null;
	/**
	 * Defaults to post, so requests go to the servlet path unless setType changes it.
	 */
	private ConnectionType type = ConnectionType.post;

	/**
	 * get and post resolve to the same servlet path in tryXmlrpc.
	 */
	public enum ConnectionType {
		get, post, filePost, xmlrpc
	}

	public enum Platform {
		pad, phone
	}

	/**
	 * The password is AES-encrypted through StringUtil before it goes out, and gzip is turned off
	 * for this request. platform and local must be set beforehand, because toString is called on
	 * both and login catches only JSONException.
	 */
	private void dologin(MRSCallback<PackObject> ac) throws JSONException {
		String p = platform.toString();
		String passwordAES = StringUtil.AESEncrypt(password, "YOUR_AES_KEY_16B");
		MethodObject methodObject = new MethodObject();
		methodObject.setSourceKey(SourceKey.login);
		methodObject.setGzip(false);
		methodObject.put(Parameter.account, this.account);
		methodObject.put(Parameter.passwordByte, passwordAES);
		methodObject.put(Parameter.platform, p);
		methodObject.put(Parameter.os, os);
		methodObject.put(Parameter.version, version);
		methodObject.put(Parameter.token, this.pushtoken);
		methodObject.put(Parameter.DeviceCode, this.DeviceCode);
		methodObject.put(Parameter.clientConnectUrl, this.url);
		methodObject.put(Parameter.local, this.local.toString());

		tryXmlrpc(methodObject, ac);
	}

	/**
	 * The Boolean result is true whenever setupStatus(object) returns normally, even when that
	 * status reports failure, so callers must read the status. A failed transport hands in a null
	 * object, which makes setupStatus throw, so the callback gets false.
	 */
	public void syncAllUser(final MRSCallback<Boolean> mcb) {
		try {
			MethodObject methodObject = new MethodObject();
			methodObject.setSourceKey(SourceKey.syncAllUser);
			methodObject.put(Parameter.token, this.methodToken);
			MRSCallback<PackObject> mpc = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus ms = setupStatus(object);
						mcb.callback(url, true, ms);
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						mcb.callback(url, false, mrsStatus);
					}
				}
			};
			tryXmlrpc(methodObject, mpc);
		} catch (Exception e) {
			e.printStackTrace();
			MRSStatus mrsStatus = setupStatus(e);
			if (mcb != null) {
				// A failure while building the request reports null rather than false.
				mcb.callback(this.url, null, mrsStatus);
			}
		}
	}

	/**
	 * Searches from department level down to category level under assigned id 1, and the status
	 * passed on is the transport status. The -1, -1 paging arguments fail the startIndex >= 0 &&
	 * count > 0 test in getSearchCondition, so the whole list is requested.
	 */
	public void getAllMainCategory(final MRSCallback<AssignArray<CategoryColumn>> cac) {
		try {
			MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						JSONObject jo = object.getJSONObject(StructureKey.data);
						AssignArray<CategoryColumn> aac = new AssignArray<CategoryColumn>(jo.getString(CATEGORY_ARRAY_KEY));
						cac.callback(url, aac, status);
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						e.printStackTrace();
						if (cac != null) {
							cac.callback(url, null, mrsStatus);
						}
					}
				}
			};
			search(FilterLevel.Department, FilterLevel.Category, null, 1L, null, -1, -1, ac);
		} catch (Exception e) {
			// When building the request fails it is only logged, and cac is never called.
			e.printStackTrace();

		}
	}

	/**
	 * Reads the subcategory array from the reply's data object under SUBCATEGORY_ARRAY_KEY and
	 * pages it with startIndex and count.
	 */
	public void getSubCategorys(Long mainCategoryId, final int startIndex, final int count, 
			final MRSCallback<AssignArray<CategoryColumn>> cac) {
		try {
			MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus mrsStatus = setupStatus(object);
						JSONObject jo = object.getJSONObject(StructureKey.data);
						String subCategoryJSONString = jo.getString(SUBCATEGORY_ARRAY_KEY);
						AssignArray<CategoryColumn> aac = new AssignArray<CategoryColumn>(subCategoryJSONString);
						cac.callback(url, aac, mrsStatus);
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						e.printStackTrace();
						if (cac != null) {
							cac.callback(url, null, mrsStatus);
						}
					}
				}
			};
			search(FilterLevel.Category, FilterLevel.SubCategory, null, mainCategoryId, null, startIndex, count, ac);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes two round trips: the first fetches the subcategories of the main category, and the
	 * second fetches the reports of all of them in a single batched request. The status the caller
	 * finally receives is the one from the second request.
	 */
	public void getSubCategoryAndReport(final Long mainCategoryId, final int startIndex, final int count, 
			final MRSCallback<AssignArray<CategoryColumn>> cac) {
		try {
			MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus mrsStatus = setupStatus(object);
						JSONObject jo = object.getJSONObject(StructureKey.data);

						AssignArray<CategoryColumn> aac = new AssignArray<CategoryColumn>(jo.getString(SUBCATEGORY_ARRAY_KEY));

						// The same startIndex and count are reused here to page each subcategory's
						// report list.
						MReportUtil.this.setupSubCategoryAndReport(aac, cac,
								startIndex, count);
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						e.printStackTrace();
						if (cac != null) {
							cac.callback(url, null, mrsStatus);
						}
					}
				}
			};
			search(FilterLevel.Category, FilterLevel.SubCategory, null, mainCategoryId, null, startIndex, count, ac);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one search per subcategory, each tagged with Parameter.target set to that
	 * subcategory's id so replies can be matched back. For example, subcategories 7 and 9 produce
	 * a two-element array whose targets are 7 and 9.
	 */
	private void setupSubCategoryAndReport(
			final AssignArray<CategoryColumn> aac,
			final MRSCallback<AssignArray<CategoryColumn>> cac,
			final int startIndex, final int count) throws JSONException {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < aac.length(); i++) {
			AssignObject<CategoryColumn> acjo = aac.getAssignObject(i);
			Long subId = acjo.getLong(CategoryColumn.categoryId);
			MethodObject mo = this.getSearchCondition(
					FilterLevel.SubCategory, FilterLevel.Report, null, subId, null, startIndex, count);
			mo.put(Parameter.target, subId);
			ja.put(mo);
		}

		// The batch is a JSON array rather than a single MethodObject, so it uses the String
		// overload and parses the array reply in setupReports.
		tryXmlrpc(ja.toString(), new MRSCallback<String>() {
			@Override
			public void callback(String url, String object, MRSStatus status) {
				try {
					AssignArray<CategoryColumn> newAac = setupReports(aac,object);
					cac.callback(url, newAac, status);
				} catch (JSONException e) {
					MRSStatus mrsStatus = setupStatus(e);
					cac.callback(url, null, mrsStatus);
				}
			}
		});
	}

	/**
	 * The reply is a JSON array of packed strings, each holding a target and a data.reports array,
	 * and these are indexed by target. Reports are then attached to each category by its
	 * categoryId, keeping the order of aac. For example, replies for targets 9 then 7 still give
	 * categories 7 then 9. A category with no matching reply gets null reports, and for a
	 * duplicate target the later entry wins.
	 */
	private AssignArray<CategoryColumn> setupReports(AssignArray<CategoryColumn> aac, String object) throws JSONException {
		HashMap<Long, AssignArray<ReportColumn>> ansMap = new HashMap<Long, AssignArray<ReportColumn>>();
		JSONArray JA = new JSONArray(object);
		for (int i = 0; i < JA.length(); i++) {
			PackObject po = new PackObject(JA.getString(i));
			JSONObject jo = new JSONObject(po.getString(StructureKey.data));
			AssignArray<ReportColumn> aro = new AssignArray<ReportColumn>(jo.getString(REPORT_ARRAY_KEY));
			ansMap.put(po.getLong(StructureKey.target), aro);
		}
		AssignArray<CategoryColumn> ans = new AssignArray<CategoryColumn>();
		for (int i = 0; i < aac.length(); i++) {
			AssignObject<CategoryColumn> acp = aac.getAssignObject(i);
			AssignArray<ReportColumn> aro = ansMap.get(acp.getLong(CategoryColumn.categoryId));
			acp.put(CategoryColumn.reports, aro);
			ans.put(acp);
		}
		return ans;
	}

	/**
	 * The message comes from getLocalizedMessage, which can be null.
	 */
	private MRSStatus setupStatus(Exception e) {
		MRSStatus ms = new MRSStatus();
		ms.setSuccess(false);
		ms.setException(e);
		ms.setErrorMsg(e.getLocalizedMessage());
		return ms;
	}

	/**
	 * Marks failure when the succeed flag is false or when an exception field is present even
	 * alongside success. If the exception field is absent, the JSONException thrown by getString
	 * is stored instead of a message. A null object throws here, and the callers' catch blocks
	 * turn that into a failed status.
	 */
	private MRSStatus setupStatus(PackObject object) {
		MRSStatus ms = new MRSStatus();
		if (!object.isSucceed() || object.has(StructureKey.excption)) {
			ms.setSuccess(false);
			try {
				ms.setErrorMsg(object.getString(StructureKey.excption));
			} catch (JSONException e) {
				ms.setException(e);
			}
		} else {
			ms.setSuccess(true);
		}
		return ms;
	}

	/**
	 * Reads the report array under REPORT_ARRAY_KEY from data; unlike several siblings, a null cac
	 * is tolerated on success.
	 */
	public void getReports(Long subCategoryId, final int startIndex,
			final int count, final MRSCallback<AssignArray<ReportColumn>> cac) {
		try {
			MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus mrsStatus = setupStatus(object);
						JSONObject jo = object.getJSONObject(StructureKey.data);

						AssignArray<ReportColumn> aac = new AssignArray<ReportColumn>(
								jo.getString(REPORT_ARRAY_KEY));
						if (cac != null) {
							cac.callback(url, aac, mrsStatus);
						}
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						e.printStackTrace();
						if (cac != null) {
							cac.callback(url, null, mrsStatus);
						}
					}
				}
			};
			search(FilterLevel.SubCategory, FilterLevel.Report, null, subCategoryId, null, startIndex, count, ac);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a raw reply string and returns the picDbId of the report held in its data object.
	 */
	private Long getReportID(String ans) throws JSONException {
		PackObject packObject = new PackObject(ans);
		AssignObject<ReportColumn> rjo = new AssignObject<ReportColumn>(packObject.getJSONObject(StructureKey.data));
		return rjo.getLong(ReportColumn.picDbId);
	}

	public String getToken() {
		return pushtoken;
	}

	/**
	 * The token stored here from data.TokenSession.tokenName is sent with every later call, so
	 * login must complete first. When account or password is null, the failure callback fires and
	 * no login attempt is made.
	 */
	public void login(final MRSCallback<PackObject> ac) {
		MRSStatus as = new MRSStatus();

		// Only null is rejected here; empty strings still go on to a login request.
		if (account == null || password == null) {
			if (ac != null) {
				as.setSuccess(false);
				as.setErrorMsg("account or password is empty");
				ac.callback(url, null, as);
			}
			return;
		}
		MRSCallback<PackObject> _ac = new MRSCallback<PackObject>() {
			@Override
			public void callback(String url, PackObject object, MRSStatus status) {
				try {
					// The token is stored before the caller's callback runs, so requests made
					// inside that callback already carry it. A null object from a failed
					// transport, or a missing data or TokenSession object, throws and is reported
					// as a failed status with a null object.
					methodToken = object.getJSONObject(StructureKey.data).getJSONObject(TOKENSESSION).optString(TOKENNAME);
					if (ac != null) {
						ac.callback(url, object, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
					status.setSuccess(false);
					status.setException(e);
					if (ac != null) {
						ac.callback(url, null, status);
					}
				}
			}
		};
		try {
			dologin(_ac);
		} catch (JSONException e) {
			e.printStackTrace();
			as.setSuccess(false);
			as.setException(e);
			if(ac != null){
				ac.callback(url, null, as);
			}
		}
	}

	/**
	 * Clears the token locally only; no request is sent to the server.
	 */
	public void logout() {
		this.methodToken = null;
	}

	public boolean isLogin(){
		return methodToken != null;
	}
	
	/**
	 * top becomes the return level and buttom the view level. The keyword is set only when it is
	 * non-empty, and the current methodToken is copied in at build time, so a condition built
	 * before login carries a null token.
	 */
	public MethodObject getSearchCondition(FilterLevel top, FilterLevel buttom,
			FilterLevel keyWorkLevel, Long id, String keyWord, int startIndex, int count)
			throws JSONException {
		MethodObject methodObject = new MethodObject();
		methodObject.setSourceKey(SourceKey.search);
		methodObject.put(Parameter.token, methodToken);
		methodObject.setGzip(false);

		FilterObject filterObject = new FilterObject();
		filterObject.setAssignLevelID(id);
		filterObject.setReturnLevel(top);
		if (keyWorkLevel != null) {
			filterObject.setKeyWordLevel(keyWorkLevel);
		}
		if ((keyWord != null) && (!keyWord.equals(""))) {
			filterObject.setKeyWord(keyWord);
		}
		filterObject.setViewLevel(buttom);
		filterObject.setOnlyNodes(false);
		
		// Paging applies only to a real range: (0, 20) sets start 0 and count 20, while (-1, -1)
		// or (5, 0) leaves both unset.
		if(startIndex >= 0 && count > 0){
			filterObject.setIndexStart(startIndex);
			filterObject.setSearchCount(count);
		}

		methodObject.put(Parameter.searchCondtion, filterObject);
		return methodObject;
	}
	
	/**
	 * Any JSONException from building the condition goes to the caller; nothing is reported
	 * through ac.
	 */
	public void search(FilterLevel top, FilterLevel buttom,
			FilterLevel keyWorkLevel, Long id, String keyWord, int startIndex, int count,
			MRSCallback<PackObject> ac) throws JSONException {
		MethodObject methodObject = this.getSearchCondition(top, buttom, keyWorkLevel, id, keyWord, startIndex, count);
		tryXmlrpc(methodObject, ac);
	}

	/**
	 * The reply's data is read directly as the message array. A failure while building the request
	 * is only logged, and mam is not called.
	 */
	public void getMessages(final Long reportId, final MRSCallback<AssignArray<MessageColumn>> mam) {
		try {
			MethodObject methodObject = new MethodObject();
			methodObject.setSourceKey(SourceKey.getMessagies);
			methodObject.put(Parameter.token, methodToken);
			methodObject.put(Parameter.reportID, reportId);
			
			MRSCallback<PackObject> mpc = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus ms = setupStatus(object);
						AssignArray<MessageColumn> aam = object.getAssignArray(StructureKey.data);
						mam.callback(url, aam, ms);
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						mam.callback(url, null, mrsStatus);
					}
				}
			};
			tryXmlrpc(methodObject, mpc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message text travels under Parameter.data and the username under Parameter.account; the
	 * reply's data is the resulting message array.
	 */
	public void addMessage(Long reportId, String msg,String username,
			final MRSCallback<AssignArray<MessageColumn>> mam) {
		try {
			MethodObject methodObject = new MethodObject();
			methodObject.setSourceKey(SourceKey.addMessage);
			methodObject.put(Parameter.token, methodToken);
			methodObject.put(Parameter.reportID, reportId);
			methodObject.put(Parameter.data, msg);
			methodObject.put(Parameter.account, username);

			MRSCallback<PackObject> mpc = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus ms = setupStatus(object);
						AssignArray<MessageColumn> aam = object.getAssignArray(StructureKey.data);
						mam.callback(url, aam, ms);
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						mam.callback(url, null, mrsStatus);
					}
				}
			};
			tryXmlrpc(methodObject, mpc);
		} catch (Exception e) {
			e.printStackTrace();
			MRSStatus mrsStatus = setupStatus(e);
			if(mam != null){
				mam.callback(this.url, null, mrsStatus);
			}
		}
	}

	/**
	 * With isUsedByte the file is read whole into memory and sent inline as Base64; otherwise only
	 * its extension goes out. The thumbnail is flagged to reuse the content. The object reaches
	 * rac only when setupStatus reports success.
	 */
	public void addFileReport(Long subCategoryId, String name,
			String description, File f, final boolean isUsedByte,
			final MRSCallback<AssignObject<ReportColumn>> rac) {
		MRSStatus as = new MRSStatus();
		try {
			MethodObject methodObject = new MethodObject();
			methodObject.setSourceKey(SourceKey.modifyReport);
			methodObject.put(Parameter.token, methodToken);
			AssignObject<ReportColumn> ajo = new AssignObject<ReportColumn>();
			ajo.put(ReportColumn.name, name);
			ajo.put(ReportColumn.description, description);
			ajo.put(ReportColumn.cardSubcategory, subCategoryId);

			AssignObject<ReportFileColumn> cjo = new AssignObject<ReportFileColumn>();
			if (isUsedByte) {
				// A missing or unreadable file throws here, and the outer catch reports it to rac
				// with a null object.
				byte[] data = getBytes(f);
				String dataString = new String(Base64.encodeBase64(data));
				cjo.put(ReportFileColumn.data, dataString);
			}
			cjo.put(ReportFileColumn.fileExtension,
					getExtensionByFileName(f.getAbsolutePath()));
			cjo.put(ReportFileColumn.isSystem, true);
			ajo.put(ReportColumn.content, cjo);

			AssignObject<ReportFileColumn> tjo = new AssignObject<ReportFileColumn>();
			tjo.put(ReportFileColumn.isUsedContent, true);
			ajo.put(ReportColumn.thumbnail, tjo);

			methodObject.put(Parameter.data, ajo);

			MRSCallback<PackObject> mpc = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus ms = setupStatus(object);
						if (ms.isSuccess()) {
							AssignObject<ReportColumn> aam = object.getAssignObject(StructureKey.data);
							rac.callback(url, aam, ms);
						} else {
							rac.callback(url, null, ms);
						}
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						rac.callback(url, null, mrsStatus);
					}
				}
			};
			tryXmlrpc(methodObject, mpc);
		} catch (Exception e) {
			e.printStackTrace();
			MRSStatus mrsStatus = setupStatus(e);
			if(rac != null){
				rac.callback(this.url, null, mrsStatus);
			}
		}
	}

	/**
	 * The URL's string form is sent as the content data, with the web extension and isSystem
	 * false, so no file bytes are read.
	 */
	public void addWebReport(Long subCategoryId, String name,
			String description, URL url,
			final MRSCallback<AssignObject<ReportColumn>> rac) {
		try {
			MethodObject methodObject = new MethodObject();
			methodObject.setSourceKey(SourceKey.modifyReport);
			methodObject.put(Parameter.token, methodToken);
			AssignObject<ReportColumn> ajo = new AssignObject<ReportColumn>();
			ajo.put(ReportColumn.name, name);
			ajo.put(ReportColumn.description, description);
			ajo.put(ReportColumn.cardSubcategory, subCategoryId);

			AssignObject<ReportFileColumn> cjo = new AssignObject<ReportFileColumn>();
			cjo.put(ReportFileColumn.data, url.toString());
			cjo.put(ReportFileColumn.fileExtension, FileExtensionEnum.web);
			cjo.put(ReportFileColumn.isSystem, false);
			ajo.put(ReportColumn.content, cjo);

			AssignObject<ReportFileColumn> tjo = new AssignObject<ReportFileColumn>();
			tjo.put(ReportFileColumn.isUsedContent, true);
			ajo.put(ReportColumn.thumbnail, tjo);

			methodObject.put(Parameter.data, ajo);
			MRSCallback<PackObject> mpc = new MRSCallback<PackObject>() {
				@Override
				public void callback(String url, PackObject object,
						MRSStatus status) {
					try {
						MRSStatus ms = setupStatus(object);
						if (ms.isSuccess()) {
							AssignObject<ReportColumn> aam = object.getAssignObject(StructureKey.data);
							rac.callback(url, aam, ms);
						} else {
							rac.callback(url, null, ms);
						}
					} catch (Exception e) {
						MRSStatus mrsStatus = setupStatus(e);
						rac.callback(url, null, mrsStatus);
					}
				}
			};
			tryXmlrpc(methodObject, mpc);
		} catch (Exception e) {
			MRSStatus as = new MRSStatus();
			e.printStackTrace();
			MRSStatus mrsStatus = setupStatus(e);
			if(rac != null){
				rac.callback(this.url, null, mrsStatus);
			}
		}
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks, and the finally block closes the
	 * stream even when a read throws.
	 */
	public byte[] getBytes(File file) throws Exception {
		byte[] bytes = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n = 0;
				while ((n = fis.read(buf)) != -1) {
					bos.write(buf, 0, n);
					System.out.println("read " + n + " bytes,");
				}
				bytes = bos.toByteArray();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			throw e;
		}

		return bytes;
	}

	/**
	 * When file is null or missing, only the name and description are sent, without new content.
	 * The extension comes from the file's short name here.
	 */
	public void updateReport(Long reportId, String name, String description,
			File file, final MRSCallback<AssignObject<ReportColumn>> rac)
			throws Exception {
		// picDbId set to reportId identifies an existing report, where the add methods use
		// cardSubcategory instead. The status passed to rac is the transport status, not one
		// rebuilt by setupStatus.
		MethodObject methodObject = new MethodObject();
		methodObject.setSourceKey(SourceKey.modifyReport);
		methodObject.put(Parameter.token, methodToken);
		AssignObject<ReportColumn> ajo = new AssignObject<ReportColumn>();
		ajo.put(ReportColumn.name, name);
		ajo.put(ReportColumn.description, description);
		ajo.put(ReportColumn.picDbId, reportId);

		AssignObject<ReportFileColumn> cjo = new AssignObject<ReportFileColumn>();
		if (file != null && file.exists()) {
			byte[] bytes = this.getBytesFromFile(file);
			String dataString = new String(Base64.encodeBase64(bytes));
			cjo.put(ReportFileColumn.data, dataString);

			cjo.put(ReportFileColumn.fileExtension, this.getExtensionByFileName(file.getName()));
			cjo.put(ReportFileColumn.isSystem, true);
			ajo.put(ReportColumn.content, cjo);

			AssignObject<ReportFileColumn> tjo = new AssignObject<ReportFileColumn>();
			tjo.put(ReportFileColumn.isUsedContent, true);
			ajo.put(ReportColumn.thumbnail, tjo);
		}
		methodObject.put(Parameter.data, ajo);
		MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {

			@Override
			public void callback(String url, PackObject object, MRSStatus status) {
				if (rac != null) {
					try {
						AssignObject<ReportColumn> ans = new AssignObject<ReportColumn>(object.getJSONObject(StructureKey.data));
						rac.callback(url, ans, status);
					} catch (JSONException e) {
						e.printStackTrace();
						rac.callback(url, null, status);
					}
				}
			}
		};
		tryXmlrpc(methodObject, ac);
	}

	/**
	 * Splits on every dot and keeps the last piece, so "report.final.pdf" maps to "pdf"; a name
	 * with no dot passes through whole to FileExtensionEnum.getExtension.
	 */
	public FileExtensionEnum getExtensionByFileName(String fileName) {
		String[] paths = fileName.split("\\.");
		return FileExtensionEnum.getExtension(paths[paths.length - 1]);
	}

	/**
	 * Always labels the content with the extension "png", whatever the file holds.
	 */
	public void addReport(Long subcategoryId, String name, String description,
			File file, final MRSCallback<AssignObject<ReportColumn>> rac)
			throws Exception {
		MethodObject methodObject = new MethodObject();
		methodObject.setSourceKey(SourceKey.modifyReport);
		methodObject.put(Parameter.token, methodToken);
		AssignObject<ReportColumn> ajo = new AssignObject<ReportColumn>();
		ajo.put(ReportColumn.name, name);
		ajo.put(ReportColumn.description, description);
		ajo.put(ReportColumn.cardSubcategory, subcategoryId);

		AssignObject<ReportFileColumn> cjo = new AssignObject<ReportFileColumn>();
		if (file != null && file.exists()) {
			byte[] bytes = getBytesFromFile(file);
			String dataString = new String(Base64.encodeBase64(bytes));
			cjo.put(ReportFileColumn.data, dataString);

			cjo.put(ReportFileColumn.fileExtension, "png");
			cjo.put(ReportFileColumn.isSystem, true);
			ajo.put(ReportColumn.content, cjo);

			AssignObject<ReportFileColumn> tjo = new AssignObject<ReportFileColumn>();
			tjo.put(ReportFileColumn.isUsedContent, true);
			ajo.put(ReportColumn.thumbnail, tjo);
			methodObject.put(Parameter.data, ajo);
		}
		MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {

			@Override
			public void callback(String url, PackObject object, MRSStatus status) {
				if (rac != null) {
					try {
						AssignObject<ReportColumn> ans = new AssignObject<ReportColumn>(object.getJSONObject(StructureKey.data));
						rac.callback(url, ans, status);
					} catch (JSONException e) {
						e.printStackTrace();
						rac.callback(url, null, status);
					}
				}
			}
		};
		tryXmlrpc(methodObject, ac);
	}

	/**
	 * Catches build failures from doSetAuthority and reports them to rac with a null result.
	 */
	public void setAuthority(FilterLevel level, Long userId, Long entityId, AuthType type, final MRSCallback<Boolean> rac) {
		MRSStatus as = new MRSStatus();
		try {
			doSetAuthority(level, userId, entityId, type, rac);
		} catch (Exception e) {
			MRSStatus mrsStatus = setupStatus(e);
			if(rac != null){
				rac.callback(this.url, null, mrsStatus);
			}
		}
	}

	/**
	 * The entity level is sent as its toString form, and the reply's data is read as a boolean.
	 */
	private void doSetAuthority(FilterLevel level, Long userId, Long entityId, AuthType type, final MRSCallback<Boolean> rac) throws JSONException {
		MethodObject methodObject = new MethodObject();
		methodObject.setSourceKey(SourceKey.setAuthority);
		methodObject.put(Parameter.token, methodToken);
		methodObject.put(Parameter.entityLevel, level.toString());
		methodObject.put(Parameter.ID, entityId);
		methodObject.put(Parameter.authType, type);
		// A userId of null or 0L leaves the userID parameter out entirely; for example, userId 0L
		// sends only level, id and auth type.
		if (userId != null && !userId.equals(0L)) {
			methodObject.put(Parameter.userID, userId);
		}
		MRSCallback<PackObject> ac = new MRSCallback<PackObject>() {

			@Override
			public void callback(String url, PackObject object, MRSStatus status) {
				if (rac != null) {
					try {
						Boolean ans = object.getBoolean(StructureKey.data);
						rac.callback(url, ans, status);
					} catch (JSONException e) {
						e.printStackTrace();
						rac.callback(url, null, status);
					}
				}
			}
		};
		tryXmlrpc(methodObject, ac);
	}

	/**
	 * Reads the whole file into memory in 512-byte chunks.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buffer = new byte[512];
		int length = 0;

		while ((length = is.read(buffer)) != -1) {
			bos.write(buffer, 0, length);
		}
		byte[] data = bos.toByteArray();
		is.close();
		bos.close();
		return data;
	}

	/**
	 * Serializes the request, then parses a successful reply string into a PackObject marked as
	 * completed. A failed transport status is forwarded with a null object, and a reply that fails
	 * to parse turns the status into a failure that carries the exception.
	 */
	private void tryXmlrpc(MethodObject methodObject,
			final MRSCallback<PackObject> ac) {

		tryXmlrpc(methodObject.toString(), new MRSCallback<String>() {

			@Override
			public void callback(String url, String object, MRSStatus status) {
				try {
					if (!status.isSuccess()) {
						ac.callback(url, null, status);
					} else {
						if (ac != null) {
							PackObject ans = new PackObject(object);
							ans.setPackCompleted();
							ac.callback(url, ans, status);
						}
					}
				} catch (Exception e) {
					status.setSuccess(false);
					status.setException(e);
					if (ac != null) {
						ac.callback(url, null, status);
					}
				}
			}
		});
	}

	/**
	 * Hands the serialized request to the feeder at url plus the path for the current type. For
	 * example, type xmlrpc sends it to url + "/xmlrpc".
	 */
	private void tryXmlrpc(String methodObject,
			final MRSCallback<String> ac) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DATA_KEY, methodObject.toString());
		if (feeder != null) {
			// the endpoint path depends on the configured connection type
			switch (type) {
			case get:
			case post:
				feeder.feed(url + METHOD_SERVLET_PATH, methodObject, ac);
				break;
			case filePost:
				feeder.feed(url + METHOD_SERVLET_FILESERVICE_PATH,methodObject, ac);
				break;
			case xmlrpc:
				feeder.feed(url + METHOD_XMLRPC_PATH, methodObject, ac);
				break;
			default:
				break;
			}
		}
	}

	public Feeder getFeeder() {
		return feeder;
	}

	/**
	 * Must be set before any request, because tryXmlrpc drops requests while this is null.
	 */
	public void setFeeder(Feeder feeder) {
		this.feeder = feeder;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * The endpoint path, which begins with a slash, is joined to this value by plain
	 * concatenation. Local failures also echo it back to callbacks.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Platform getPlatform() {
		return platform;
	}

	/**
	 * Required before login, which sends this value as its toString form.
	 */
	public void setPlatform(Platform p) {
		this.platform = p;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDeviceCode() {
		return DeviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.DeviceCode = deviceCode;
	}

	/**
	 * Used only by the login request.
	 */
	public void setPushToken(String token) {
		this.pushtoken = token;
	}

	public ConnectionType getType() {
		return type;
	}

	/**
	 * Selects which endpoint path tryXmlrpc appends to the base url.
	 */
	public void setType(ConnectionType ts) {
		this.type = ts;
	}

	public Local getLocal() {
		return local;
	}

	/**
	 * Required before login, which sends this value as its toString form.
	 */
	public void setLocal(Local local) {
		this.local = local;
	}
}
