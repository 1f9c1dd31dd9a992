/*
 * Thin client for the Drive v2 REST endpoints: listing a folder's children, creating folders,
 * deleting, downloading as text or bytes, and multipart upload or replacement of file content.
 * Reads and deletes go through RESTUtility with Apache HttpResponse objects, while uploads and
 * updates go through HttpConnectionUtils and okhttp. Every public call first runs authenticate,
 * which keeps an OAuth token from GoogleAuthUtil for ten minutes in the shared authToken field; on
 * a 401 reply the error handlers clear that token with GoogleAuthUtil before passing the response
 * to the library's error check.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility.RequestSignaturer;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveAPI
{

	/**
	 * Drive v2 metadata URL for one file id, used for deletes and for the downloadUrl lookup.
	 */
	private static String fileUrl(String id) {
		return "https://www.googleapis.com/drive/v2/files/" + id;
	}

	/**
	 * Starting at -1 makes the first authenticate call see the ten-minute window as already
	 * expired.
	 */
	private long lastAuthTimeMillis = -1;
	private boolean authenticated = false;
	private String accountName;
	/**
	 * Current OAuth token, visible to the package; written by authenticate and set to null by the
	 * revokeToken thread once clearToken succeeds.
	 */
	String authToken;
	final Context context;
	
	/**
	 * An empty account name is stored as "" so authenticate can later load it from CloudConfig; a
	 * non-empty one is URL-decoded first.
	 */
	GoogleDriveAPI(Context context, String accountName) {
		this.context = context;
		this.authenticated = false;
		if (TextUtils.isEmpty(accountName)) this.accountName = "";
		else this.accountName = URLDecoder.decode(accountName);
	}
	
	/**
	 * Returns the raw JSON text with id, trashed label, modifiedDate and title of the folder's
	 * children; trashed items are not excluded by the query. With an empty filenameRegex every
	 * child is listed; with global true the title must contain the text, and with global false it
	 * must equal it (%3D is an encoded equals sign).
	 */
	public final String listFiles(String folderId, String filenameRegex, boolean global) throws IOException, GoogleAuthException {
		authenticate();
		HttpResponse httpResponse = null;
		String fileUrl = "https://www.googleapis.com/drive/v2/files?q='" + folderId + "'+in+parents" + 
				"&fields=items(id%2Clabels%2Ftrashed%2CmodifiedDate%2Ctitle)";
		if (!TextUtils.isEmpty(filenameRegex))
		{
			filenameRegex = URLEncoder.encode(filenameRegex.replace("\\", "\\\\").replace("'", "\\'"), "UTF-8");
			if(global){
				fileUrl = "https://www.googleapis.com/drive/v2/files?q='" + folderId + "'+in+parents+and"
						+ "+title+contains+'" + filenameRegex
						+ "'&fields=items(id%2Clabels%2Ftrashed%2CmodifiedDate%2Ctitle)";
			}else{
				fileUrl = "https://www.googleapis.com/drive/v2/files?q='" + folderId + "'+in+parents+and"
						+ "+title%3D'" + filenameRegex
						+ "'&fields=items(id%2Clabels%2Ftrashed%2CmodifiedDate%2Ctitle)";
			}
		}
		httpResponse = RESTUtility.get(fileUrl,
              new RESTUtility.RequestSignaturer.SimpleAuthenedJsonSignaturer(this.authToken));
		// 200 and 204 count as success; any other status goes through handleHttpError, and the
		// body is read only if that call returns.
		if (httpResponse.getStatusLine().getStatusCode() != 200 && httpResponse.getStatusLine().getStatusCode() != 204)
		{
			handleHttpError(httpResponse);
		}
		return RESTUtility.readBody(httpResponse);
	}
	/**
	 * Creates a folder named title with the single parent folderId and returns the created file's
	 * JSON text; null comes back only when handleHttpError returns for a non-200 reply.
	 */
	public final String createFolder(String folderId, String title) throws IOException, GoogleAuthException, JSONException {
		HttpResponse httpResponse = null;
		authenticate();
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("title", title);
		jsonObject.accumulate("mimeType", "application/vnd.google-apps.folder");
		JSONArray parents = new JSONArray();
		JSONObject parent = new JSONObject();
		parent.accumulate("id", folderId);
		parents.put(parent);
		jsonObject.accumulate("parents", parents);
		httpResponse = RESTUtility.post("https://www.googleapis.com/drive/v2/files/", jsonObject.toString(), 
						new RequestSignaturer.SimpleAuthenedJsonSignaturer(this.authToken));
		if (httpResponse.getStatusLine().getStatusCode() != 200)
		{
			handleHttpError(httpResponse);
			return null;
		} else
		{
			return RESTUtility.readBody(httpResponse);
		}
	}
	
	/**
	 * True when the file or folder exists and is not in the trash. A 404 reply means it is gone;
	 * other failures go through handleHttpError.
	 */
	public final boolean isFileActive(String fileId) throws IOException, GoogleAuthException, JSONException
	{
		authenticate();
		HttpResponse httpResponse = RESTUtility.get(fileUrl(fileId) + "?fields=labels%2Ftrashed",
				new RequestSignaturer.SimpleAuthenedSignaturer(this.authToken));
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == 404)
		{
			if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}
			return false;
		}
		if (status != 200)
		{
			handleHttpError(httpResponse);
			return false;
		}
		JSONObject jsonObject = new JSONObject(RESTUtility.readBody(httpResponse));
		return !jsonObject.getJSONObject("labels").optBoolean("trashed", false);
	}

	public final void deleteFile(String fileID) throws IOException, GoogleAuthException
	{
		HttpResponse httpResponse = null;
		authenticate();
		httpResponse = RESTUtility.delete(fileUrl(fileID),
						new RequestSignaturer.SimpleAuthenedJsonSignaturer(this.authToken));
		if (httpResponse.getStatusLine().getStatusCode() != 200 && httpResponse.getStatusLine().getStatusCode() != 204)
		{
			handleHttpError(httpResponse);
		}
		// Consumes any body so the underlying HTTP connection is released for reuse.
		if (httpResponse.getEntity() != null) {
			httpResponse.getEntity().consumeContent();
		}
	}

	/**
	 * Takes two requests: getDownloadUrl fetches the file's metadata, then the content is fetched
	 * from that URL and read whole as text. Returns null for a missing entity or when the error
	 * handler returns.
	 */
	public final String downloadText(String fileID) throws IOException, GoogleAuthException, JSONException
	{
		HttpResponse httpResponse;
		authenticate();
		String downloadString = getDownloadUrl(fileID);
		httpResponse = RESTUtility.get(downloadString, 
						new RequestSignaturer.SimpleAuthenedSignaturer(this.authToken));
		if (httpResponse.getStatusLine().getStatusCode() != 200)
		{
			handleHttpError(httpResponse);
			return null;
		}
		if (httpResponse.getEntity() != null)
		{
			String data = null;
			InputStream inputStream = httpResponse.getEntity().getContent();
			data = FileUtils.readStream(inputStream);
			httpResponse.getEntity().consumeContent();
			return data;
		}
		return null;
	}
	
	/**
	 * Same two-request flow as downloadText, returning the raw bytes read by
	 * EntityUtils.toByteArray.
	 */
	public final byte[] downloadBytes(String fileId) throws IOException, GoogleAuthException, JSONException {
		HttpResponse httpResponse;
		authenticate();
		String downloadString = getDownloadUrl(fileId);
		httpResponse = RESTUtility.get(downloadString,
				new RequestSignaturer.SimpleAuthenedSignaturer(this.authToken));
		if (httpResponse.getStatusLine().getStatusCode() != 200)
		{
			handleHttpError(httpResponse);
			return null;
		}
		if (httpResponse.getEntity() != null)
		{
			byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
			httpResponse.getEntity().consumeContent();
			return data;
		}
		return null;
	}
	/**
	 * Asks only for the downloadUrl and exportLinks fields; JSONObject.getString throws
	 * JSONException when the reply has no downloadUrl.
	 */
	private String getDownloadUrl(String fileId) throws IOException, GoogleAuthException, JSONException
	{
		HttpResponse downloadUrl = null;
		authenticate();
		downloadUrl = RESTUtility.get(fileUrl(fileId) + "?fields=downloadUrl%2CexportLinks",
								new RequestSignaturer.SimpleAuthenedSignaturer(this.authToken));
		if (downloadUrl.getStatusLine().getStatusCode() != 200)
		{
			handleHttpError(downloadUrl);
			return null;
		}

		String jsonString = RESTUtility.readBody(downloadUrl);
		JSONObject jsonObject = new JSONObject(jsonString);
		return jsonObject.getString("downloadUrl");
	}
	/**
	 * Uploads a new text/plain file in one multipart POST: the first part holds the JSON metadata
	 * with title, MIME type and parent folder, the second part the text itself.
	 */
	public final void uploadTextFile(String fileName, String content, String folderId) throws IOException, GoogleAuthException, JSONException {
		authenticate();
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("title", fileName);
		jsonObject.accumulate("mimeType", "text/plain");
		JSONArray parents = new JSONArray();
		JSONObject parent = new JSONObject();
		parent.accumulate("id", folderId);
		parents.put(parent);
		jsonObject.accumulate("parents", parents);
		RequestBody filePart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		MultipartBody.Builder mBuilder = new MultipartBody.Builder();
		mBuilder.setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("File-info", "filename", filePart);
		mBuilder.addFormDataPart("File-content", content);
		MultipartBody multiPartEntity = mBuilder.build();
		String uploadUrl = "https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart";
		Response res = HttpConnectionUtils.getInstance(this.context).postWithAuth(uploadUrl, this.authToken, multiPartEntity);
		// A null Response skips the status check entirely, so the method then returns normally.
		if (res != null && res.code() != 200) {
			handleOkHttpError(res);
		}
	}
	/**
	 * Binary counterpart of uploadTextFile: the metadata declares application/octet-stream and the
	 * content part carries fileData under fileName.
	 */
	public final void uploadBinaryFile(String fileName, byte[] fileData, String folderId) throws IOException, GoogleAuthException, JSONException {
		authenticate();
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("title", fileName);
		jsonObject.accumulate("mimeType", "application/octet-stream");
		JSONArray parents = new JSONArray();
		JSONObject parent = new JSONObject();
		parent.accumulate("id", folderId);
		parents.put(parent);
		jsonObject.accumulate("parents", parents);
		RequestBody metaDataPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		RequestBody filePart = RequestBody.create(MediaType.parse("File/*"), fileData);
		MultipartBody.Builder mBuilder = new MultipartBody.Builder();
		mBuilder.setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("File-info", "json", metaDataPart);
		mBuilder.addFormDataPart("File-content", fileName, filePart);
		MultipartBody multiPartEntity = mBuilder.build();
		String uploadUrl = "https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart";
		Response res = HttpConnectionUtils.getInstance(this.context).postWithAuth(uploadUrl, this.authToken, multiPartEntity);
		if (res != null && res.code() != 200) {
			handleOkHttpError(res);
		}
	}
	/**
	 * Replaces the content of an existing file by id with a PUT; the metadata part is an empty
	 * JSON object, so no title or parent is sent and fileName only labels the form part.
	 */
	public final void updateFile(String fileName, String id, byte[] fileData) throws IOException, GoogleAuthException {
		authenticate();
		JSONObject jsonObject = new JSONObject();
		RequestBody jsonPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		RequestBody filePart = RequestBody.create(MediaType.parse("File/*"), fileData);
		MultipartBody.Builder mBuilder = new MultipartBody.Builder();
		mBuilder.setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("File-info", "json", jsonPart);
		mBuilder.addFormDataPart("File-content", fileName, filePart);
		MultipartBody multiPartEntity = mBuilder.build();
		String uploadUrl = "https://www.googleapis.com/upload/drive/v2/files/" + id + "?uploadType=multipart";
		Response res = HttpConnectionUtils.getInstance(this.context)
						.putWithAuth(uploadUrl, this.authToken, multiPartEntity);
		if (res != null && res.code() != 200) {
			handleOkHttpError(res);
		}
	}
	/**
	 * Text counterpart of updateFile, sending content as a plain form field next to the empty
	 * metadata part.
	 */
	public final void updateTextFile(String id, String content) throws IOException, GoogleAuthException {
		authenticate();
		JSONObject jsonObject = new JSONObject();
		RequestBody jsonPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		MultipartBody.Builder mBuilder = new MultipartBody.Builder();
		mBuilder.setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("File-info", "json", jsonPart);
		mBuilder.addFormDataPart("File-content", content);
		MultipartBody multiPartEntity = mBuilder.build();
		String uploadUrl = "https://www.googleapis.com/upload/drive/v2/files/" + id + "?uploadType=multipart";
		Response res = HttpConnectionUtils.getInstance(this.context)
							.putWithAuth(uploadUrl, this.authToken, multiPartEntity);
		if (res != null && res.code() != 200) {
			handleOkHttpError(res);
		}
	}
	
	/**
	 * A token older than ten minutes (600000 ms) is treated as stale. With no account name in the
	 * field or in CloudConfig it returns without fetching, leaving authToken as it was.
	 */
	private void authenticate() throws IOException, GoogleAuthException {
		if (System.currentTimeMillis() - lastAuthTimeMillis > 600000) {
			authenticated = false;
		}
		if (TextUtils.isEmpty(this.accountName)) {
			this.accountName = CloudConfig.getString(this.context, CloudConfig.accountAuthenKey, null);
		}
		if (authenticated || TextUtils.isEmpty(this.accountName)) return;
		// The OAuth scope comes from the same preference key that importPreferences keeps across a
		// restore.
		String permission = PrefUtils.getString(context, "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
		try
        {
			authToken = GoogleAuthUtil.getToken(this.context, this.accountName, permission, null);
			authenticated = true;
			lastAuthTimeMillis = System.currentTimeMillis();
			return;
		} catch (Exception e)
        {
			e.printStackTrace();
			authenticated = false;
			// A UserRecoverableAuthException resets the stored Drive user data, stores a
			// session-expired notice in English and Vietnamese in NoticeDb, and surfaces as
			// IOException; other GoogleAuthExceptions become a new GoogleAuthException without the
			// original message, and anything else becomes IOException.
			if (e instanceof UserRecoverableAuthException)
			{
				DriveAuthActivity.resetUserData(context);
				Notice notice = new Notice(System.currentTimeMillis()/1000
						, 5, "Warning", "Thông báo","Your session has expired. Please login again.", "Phiên đăng nhập với Google đã hết hiệu lực. Vui lòng đăng nhập lại.", System.currentTimeMillis());
				notice.setClicked(false);
				notice.setShow(0);
				notice.setEndTime(Long.MAX_VALUE);
				notice.setActionId(39);
				NoticeDb.getInstance(this.context).insertNotice(notice);
				throw new IOException("Authentication failed: " + e.getMessage());
			} else if (e instanceof GoogleAuthException) 
            {
				throw new GoogleAuthException();
			} else
            {
				throw new IOException("Authentication failed: " + e.getMessage());
			}
		}
	}

	/**
	 * On 401 the cached token is cleared through GoogleAuthUtil, with failures of that call
	 * ignored, before RESTUtility.throwIfError examines the response.
	 */
	private void handleHttpError(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == 401) {
			try {
				authenticated = false;
				GoogleAuthUtil.clearToken(this.context, authToken);
			} catch (GoogleAuthException ex) {
			}
		}
		RESTUtility.throwIfError(response);
	}
	/**
	 * okhttp variant of handleHttpError, used for uploads and updates.
	 */
	private void handleOkHttpError(Response response) throws IOException {
		if (response.code() == 401) {
			try {
				authenticated = false;
				GoogleAuthUtil.clearToken(context, this.authToken);
			} catch (GoogleAuthException e) {
			}
		}
		HttpConnectionUtils.throwIfError(response);
	}

	/**
	 * Does nothing without a token; otherwise clears it on a separate thread, sets the field to
	 * null only after clearToken returns, and just prints any error.
	 */
	public final void revokeToken() {
		if (TextUtils.isEmpty(this.authToken)) return;
		final String token = this.authToken;
		authenticated = false;
		final Thread t = new Thread() {
			public void run() {
				try {
					GoogleAuthUtil.clearToken(context, token);
					synchronized (GoogleDriveAPI.this) {
						if (authToken == token) authToken = null;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
}
