/*
 * Wraps a GoogleDriveAPI client for the signed-in account with lookup, download, upload and delete
 * helpers. A single instance holds the application context and a client built from the
 * "account_authen" value read when the instance was created, so releaseInstance must run when the
 * account changes. Every operation first checks connectivity and throws NetworkErrorException when
 * offline. Each one rewraps GoogleAuthException, and in some methods JSONException, as
 * IOException. Lookups go through listFiles, which parses the listing's "items" and drops trashed
 * entries; the caller then keeps the first item whose title equals the requested name exactly.
 */
package com.quadeno.labankey.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;

import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveBackupManager {

	private static DriveBackupManager instance;
	private Context context;
	private GoogleDriveAPI driveApi;

	/**
	 * Metadata copied from a Drive listing item: the id, modifiedDate and title strings.
	 */
	public static class DriveInfo {
		public String id;
		public String modifiedDate;
		public String title;
	}

	public static class DriveFileInfo extends DriveInfo {
		public String content;
	}

	public static class BinaryDriveFileInfo extends DriveInfo {
		public byte[] binaryContent;
	}

	/**
	 * Receives the application context from getInstance, so the singleton holds no Activity.
	 */
	private DriveBackupManager(Context context) {
		this.context = context;
		this.driveApi =
				new GoogleDriveAPI(context, CloudConfig.getStringValue(context, "account_authen", null));
	}

	private static void checkNetwork(Context context) throws NetworkErrorException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new NetworkErrorException();
		}
	}

	/**
	 * Clears the cached token before dropping the instance; the next getInstance reads
	 * account_authen again.
	 */
	public static void releaseInstance() {
		if (DriveBackupManager.instance != null && DriveBackupManager.instance.driveApi != null) {
			DriveBackupManager.instance.driveApi.clearTokenAsync();
		}

		DriveBackupManager.instance = null;
	}

	public static DriveBackupManager getInstance(Context context) {
		if (DriveBackupManager.instance == null) {
			// The application context is stored instead of the caller's, so any Context may be
			// passed.
			DriveBackupManager.instance = new DriveBackupManager(context.getApplicationContext());
		}
		return DriveBackupManager.instance;
	}

	public void createBinaryFile(String parentId, String name, byte[] content) throws IOException, NetworkErrorException {
		checkNetwork(context);
		try {
			driveApi.createBinaryFile(name, parentId, content);
		} catch (GoogleAuthException | JSONException e) {
			throw new IOException(e);
		}
	}

	public void createTextFile(String parentId, String name, String content) throws IOException, NetworkErrorException {
		checkNetwork(context);
		try {
			driveApi.createTextFile(name, content, parentId);
		} catch (GoogleAuthException | JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Returns the raw HttpResponse, and the caller reads the body from it.
	 */
	public HttpResponse downloadFile(String fileId) throws IOException, NetworkErrorException {
		checkNetwork(context);
		try {
			return driveApi.openDownloadStream(fileId);
		} catch (GoogleAuthException | JSONException e) {
			// Sign-in and reply-format failures reach callers as I/O failures.
			throw new IOException(e);
		}
	}

	/**
	 * Returns null when no listed item has exactly fileName as its title; otherwise it downloads
	 * the bytes of the first such file.
	 */
	public BinaryDriveFileInfo findBinaryFile(String parentId, String fileName) throws IOException, JSONException, NetworkErrorException {
		checkNetwork(context);
		ArrayList<DriveInfo> driveFiles = listFiles(parentId, fileName, false);

		for (DriveInfo driveFile : driveFiles) {
			if (driveFile.title.equals(fileName)) {
				BinaryDriveFileInfo dfi = new BinaryDriveFileInfo();
				
				// Connectivity is checked again before the separate download request.
				checkNetwork(context);
				try {
					dfi.binaryContent = driveApi.downloadFileBytes(driveFile.id);
				} catch (GoogleAuthException e) {
					throw new IOException(e);
				}
				
				dfi.id = driveFile.id;
				dfi.title = driveFile.title;
				dfi.modifiedDate = driveFile.modifiedDate;

				return dfi;
			}
		}
		
		
		return null;
	}

	/**
	 * Same lookup as findBinaryFile, but reads the content as text; returns null when nothing
	 * matches.
	 */
	public DriveFileInfo findDriveFile(String parentId, String fileName) throws IOException, JSONException, NetworkErrorException {
		checkNetwork(context);
		ArrayList<DriveInfo> driveFiles = listFiles(parentId, fileName, false);

		for (DriveInfo driveFile : driveFiles) {
			if (driveFile.title.equals(fileName)) {
				DriveFileInfo dfi = new DriveFileInfo();
				checkNetwork(context);
				try {
					dfi.content = driveApi.downloadFileText(driveFile.id);
				} catch (GoogleAuthException e) {
					throw new IOException(e);
				}
				dfi.id = driveFile.id;
				dfi.title = driveFile.title;
				dfi.modifiedDate = driveFile.modifiedDate;

				return dfi;
			}
		}

		return null;
	}

	/**
	 * Returns only the id without downloading anything; null if no title matches exactly.
	 */
	public String findFileId(String parentId, String fileName) throws IOException, JSONException, NetworkErrorException {
		checkNetwork(context);
		ArrayList<DriveInfo> driveFiles = listFiles(parentId, fileName, false);

		for (DriveInfo driveFile : driveFiles) {
			if (driveFile.title.equals(fileName)) {
				return driveFile.id;
			}
		}

		return null;
	}

	public String getOrCreateFileId(String parentId, String fileName) throws IOException, JSONException, NetworkErrorException {
		// listFiles checks the network itself. Only non-trashed items with exactly this title count,
		// and if any exist the first one's id is returned.
		ArrayList<DriveInfo> driveFiles = listFiles(parentId, fileName, false);
		// Walks backwards so that removing an item does not shift the indices still to be visited.
		for (int i = driveFiles.size() - 1; i >= 0; i--) {
			if (!driveFiles.get(i).title.equals(fileName)) {
				driveFiles.remove(i);
			}
		}
		// Example: if the listing holds titles "X" and "X copy" for fileName "X", only "X"
		// survives the filter, so its id is returned and no folder is created.
		if (driveFiles.size() <= 0) { // if not, create
			checkNetwork(context);
			String result;
			try {
				// The reply is parsed below; a missing id, modifiedDate, title or labels.trashed
				// throws JSONException to the caller.
				result = driveApi.createFolder(parentId, fileName);
			} catch (GoogleAuthException e) {
				throw new IOException(e);
			}

			JSONObject postJSON = new JSONObject(result);
			DriveInfo dfi = new DriveInfo();
			dfi.id = postJSON.getString("id");
			dfi.modifiedDate = postJSON.getString("modifiedDate");
			dfi.title = postJSON.getString("title");
			postJSON.getJSONObject("labels").getBoolean("trashed");

			return dfi.id;
		}

		return driveFiles.get(0).id;
	}

	/**
	 * exactName is passed straight to the client; callers in this class still compare titles
	 * themselves.
	 */
	public ArrayList<DriveInfo> listFiles(String parentId, String fileName, boolean exactName) throws IOException, JSONException, NetworkErrorException {
		checkNetwork(context);
		ArrayList<DriveInfo> result = new ArrayList<>();

		String listJSONStr;
		try {
			listJSONStr = driveApi.listFiles(parentId, fileName, exactName);
		} catch (GoogleAuthException e) {
			throw new IOException(e);
		}
		JSONObject listJSON = new JSONObject(listJSONStr);
		JSONArray items = listJSON.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			DriveInfo dfi = new DriveInfo();
			dfi.id = item.getString("id");
			dfi.modifiedDate = item.getString("modifiedDate");
			dfi.title = item.getString("title");
			// Trashed entries are skipped, so a file that exists only in the trash counts as
			// missing.
			if (item.getJSONObject("labels").getBoolean("trashed") == false) {
				result.add(dfi);
			}

		}

		return result;
	}

	/**
	 * Forwards both arguments to updateFile on the client; only auth failures are rewrapped.
	 */
	public void deleteEntry(String parentId, String fileName) throws IOException, NetworkErrorException {
		checkNetwork(context);
		try {
			driveApi.updateFile(parentId, fileName);
		} catch (GoogleAuthException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Deletes by Drive file id, such as one returned by findFileId.
	 */
	public void removeFile(String fileId) throws IOException, NetworkErrorException {
		checkNetwork(context);
		try {
			driveApi.deleteFile(fileId);
		} catch (GoogleAuthException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Overwrites an existing file's content by id, passing mimeType to the client unchanged.
	 */
	public void updateBinaryFile(String fileId, String mimeType, byte[] content) throws IOException, NetworkErrorException {
		checkNetwork(context);
		try {
			driveApi.updateFileBytes(fileId, mimeType, content);
		} catch (GoogleAuthException e) {
			throw new IOException(e);
		}
	}
}
