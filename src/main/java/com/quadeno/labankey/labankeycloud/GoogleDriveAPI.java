package com.quadeno.labankey.labankeycloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Drive API client that handles authentication and file operations.
 * This class provides methods to interact with Google Drive for file management,
 * including authentication, file operations, and error handling.
 *
 * The class supports:
 * - OAuth authentication with Google
 * - File listing, downloading, and uploading
 * - Folder creation and management
 * - File metadata retrieval
 * - Error handling
 */
public class GoogleDriveAPI {
    private String accountName;
    private boolean authenticated;
    String accessToken;
    private long lastAuthTime = -1;
    final Context context;

    /**
     * Creates a new GoogleDriveAPI instance.
     * Initializes the API with the given context and account name.
     *
     * @param context The Android context for accessing resources
     * @param accountName The URL-encoded Google account name to use for authentication
     */
    GoogleDriveAPI(Context context, String accountName) {
        this.context = context;
        this.authenticated = false;
        if (TextUtils.isEmpty(accountName)) {
            this.accountName = "";
        } else {
            this.accountName = URLDecoder.decode(accountName);
        }
    }

    /**
     * Authenticates with Google Drive using the provided account.
     * Handles token refresh and error scenarios.
     *
     * @throws IOException If authentication fails or the session has expired
     * @throws GoogleAuthException If authentication service is unavailable
     */
    private synchronized void authenticate() throws GoogleAuthException, IOException {
        if (System.currentTimeMillis() - lastAuthTime > 600000L) //10 minute
            authenticated = false;

        if (TextUtils.isEmpty(accountName)) {
            accountName = CloudConfig.getStringValue(context, "account_authen", null);
        }

        if (!authenticated && !TextUtils.isEmpty(accountName)) {
            // Get OAuth scope for Google Drive access
            String oauthScope = PrefUtils.getString(context, "preferrence_permission",
                    "oauth2:https://www.googleapis.com/auth/drive.file");

            try {
                // Get access token using Google Auth Util
                accessToken = GoogleAuthUtil.getToken(context, accountName, oauthScope, null);
                authenticated = true;
                lastAuthTime = System.currentTimeMillis();
            } catch (Exception ex) {
                ex.printStackTrace();
                authenticated = false;
                if (ex instanceof UserRecoverableAuthException) {
                    // Session expired: clear cloud data and notify the user to log in again
                    DriveAuthActivity.clearCloudData(context);
                    Notice logoutNotice = new Notice(System.currentTimeMillis()/1000,
                            5,
                            "Warning",
                            "Thông báo",
                            "Your session has expired. Please login again.",
                            "Phiên đăng nhập với Google đã hết hiệu lực. Vui lòng đăng nhập lại.",
                            System.currentTimeMillis());
                    logoutNotice.setClicked(false);
                    logoutNotice.setShown(0);
                    logoutNotice.setEndTime(Long.MAX_VALUE);
                    logoutNotice.setEventActionId(39);

                    NoticeDb db = NoticeDb.getInstance(context);
                    db.insert(logoutNotice);
                    throw new IOException("Authentication failed: " + ex.getMessage());
                } else if (ex instanceof GoogleAuthException) { // Broader handling for other auth issues
                    throw new GoogleAuthException ();
                } else {
                    throw new IOException("Authentication failed: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Converts an OkHttp error response into an exception. Always throws.
     *
     * @param response The HTTP response to process
     * @throws IOException Carrying the status code and the server's error message
     */
    private void handleOkHttpError(okhttp3.Response response) throws IOException {
        // Handle 401 (expired token) scenario
        if (response.code() == 401) {
            authenticated = false;
            try {
                GoogleAuthUtil.clearToken(context, accessToken);
            } catch (GoogleAuthException ignored) {}
        }

        String body = "";
        // Check for NotFoundException specifically
        if (response.code() == 404) {
            throw new RESTUtility.NotFoundException();
        }
        try {
            GZIPInputStream gis = new GZIPInputStream(response.body().source().inputStream());
            body = FileUtils.readStream(gis);
            JSONObject json = new JSONObject(body);
            JSONObject errorObject = json.getJSONObject("error");
            body = errorObject.getString("message");
        } catch (Throwable ignored) {
        }
        throw new IOException(response.code() + ":" + (TextUtils.isEmpty(body) ? "" : body));
    }

    /**
     * Converts an HTTP error response into an exception. Always throws.
     *
     * @param response The HTTP response to process
     * @throws IOException If an error occurs during processing
     */
    private void handleHttpError(HttpResponse response) throws IOException {
        // Handle 401 (expired token) scenario
        if (response.getStatusLine().getStatusCode() == 401) {
            authenticated = false;
            try {
                GoogleAuthUtil.clearToken(context, accessToken);
            } catch (GoogleAuthException ignored) {}
        }
        RESTUtility.throwForResponse(response);
    }

    /**
     * Clears the access token asynchronously.
     */
    public final void clearTokenAsync() {
        if (!TextUtils.isEmpty(accessToken)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (GoogleDriveAPI.this) {
                            GoogleAuthUtil.clearToken(context, accessToken);
                            accessToken = null;
                            authenticated = false;
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Creates a new folder in Google Drive.
     *
     * @param parentId The ID of the parent folder
     * @param folderName The name of the new folder
     * @return The JSON response as a string
     * @throws IOException If the operation fails
     */
    public final String createFolder(String parentId, String folderName) throws IOException, GoogleAuthException, JSONException {
        // Authenticate before operation
        authenticate();

        // Create folder metadata
        final String GOOGLE_FOLDER_MINE_TYPE = "application/vnd.google-apps.folder";
        JSONObject jsonRquest = new JSONObject();
        jsonRquest.accumulate("title", folderName);
        jsonRquest.accumulate("mimeType", GOOGLE_FOLDER_MINE_TYPE);
        JSONArray jsonParents = new JSONArray();
        JSONObject jsonParentID = new JSONObject();
        jsonParentID.accumulate("id", parentId);
        jsonParents.put(jsonParentID);
        jsonRquest.accumulate("parents", jsonParents);

        // Send create folder request
        HttpResponse response = RESTUtility.postJson(jsonRquest.toString(),
                new RESTUtility.RequestSignaturer.SimpleAuthenedJsonSignaturer(accessToken));
        if (response.getStatusLine().getStatusCode() != 200) {
            handleHttpError(response);
        }

        return RESTUtility.readResponseString(response);
    }

    /**
     * Deletes a file from Google Drive.
     *
     * @param fileId The ID of the file to delete
     * @throws IOException If the operation fails
     */
    public final void deleteFile(String fileId) throws IOException, GoogleAuthException {
        authenticate();

        // Send delete request
        HttpResponse response = RESTUtility.delete("https://www.googleapis.com/drive/v2/files/" + fileId,
                new RESTUtility.RequestSignaturer.SimpleAuthenedJsonSignaturer(accessToken));

        // Check response status
        if (response.getStatusLine().getStatusCode() != 200 && response.getStatusLine().getStatusCode() != 204) {
            handleHttpError(response);
        }

        // Consume response
        if (response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
    }

    /**
     * Gets the download URL for a file.
     *
     * @param fileId The ID of the file
     * @return The download URL
     * @throws IOException If the operation fails
     */
    public final String getDownloadUrl(String fileId) throws IOException, GoogleAuthException, JSONException {
        authenticate();

        String queryApi = "https://www.googleapis.com/drive/v2/files/" + fileId;
        String apiUrl = queryApi + "?fields=downloadUrl%2CexportLinks";
        HttpResponse response = RESTUtility.get(apiUrl,
                new RESTUtility.RequestSignaturer.SimpleAuthenedSignaturer(accessToken));

        if (response.getStatusLine().getStatusCode() != 200) {
            handleHttpError(response);
        }

        String responseString = RESTUtility.readResponseString(response);
        JSONObject json = new JSONObject(responseString);
        return json.getString("downloadUrl");
    }

    /**
     * Opens a download response for a file.
     *
     * @param fileId The ID of the file
     * @return The response, or null if it has no entity
     * @throws IOException If the operation fails
     */
    public final HttpResponse openDownloadStream(String fileId) throws IOException, GoogleAuthException, JSONException {
        authenticate();

        String downloadUrl = getDownloadUrl(fileId);
        HttpResponse response = RESTUtility.get(downloadUrl,
                new RESTUtility.RequestSignaturer.SimpleAuthenedSignaturer(accessToken));

        if (response.getStatusLine().getStatusCode() != 200) {
            handleHttpError(response);
        }

        return response.getEntity() != null ? response : null;
    }

    /**
     * Lists files in a folder.
     *
     * @param folderId The ID of the folder
     * @param filter Optional title filter
     * @param contains Whether the title must contain the filter rather than equal it
     * @return The JSON response as a string
     * @throws IOException If the operation fails
     */
    public final String listFiles(String folderId, String filter, boolean contains) throws IOException, GoogleAuthException {
        authenticate();

        String queryApi = "https://www.googleapis.com/drive/v2/files?q='" + folderId + "'+in+parents&fields=items(id%2Clabels%2Ftrashed%2CmodifiedDate%2Ctitle)";
        if (!TextUtils.isEmpty(filter)) {
            String encodedFilter = URLEncoder.encode(filter.replace("\\", "\\\\").replace("'", "\\'"), "UTF-8");
            if (contains) {
                queryApi = "https://www.googleapis.com/drive/v2/files?q='" + folderId + "'+in+parents+and+title+contains+'" + encodedFilter +
                        "'&fields=items(id%2Clabels%2Ftrashed%2CmodifiedDate%2Ctitle)";
            } else {
                queryApi = "https://www.googleapis.com/drive/v2/files?q='" + folderId + "'+in+parents+and+title%3D'" + encodedFilter +
                        "'&fields=items(id%2Clabels%2Ftrashed%2CmodifiedDate%2Ctitle)";
            }
        }

        HttpResponse response = RESTUtility.get(queryApi,
                new RESTUtility.RequestSignaturer.SimpleAuthenedJsonSignaturer(accessToken));
        if (response.getStatusLine().getStatusCode() != 200 && response.getStatusLine().getStatusCode() != 204) {
            handleHttpError(response);
        }

        return RESTUtility.readResponseString(response);
    }

    /**
     * Downloads a file as bytes.
     *
     * @param fileId The ID of the file
     * @return The file content as bytes
     * @throws IOException If the operation fails
     */
    public final byte[] downloadFileBytes(String fileId) throws IOException, GoogleAuthException, JSONException {
        authenticate();

        String downloadUrl = getDownloadUrl(fileId);
        HttpResponse response = RESTUtility.get(
                downloadUrl, new RESTUtility.RequestSignaturer.SimpleAuthenedSignaturer(accessToken));
        if (response.getStatusLine().getStatusCode() != 200) {
            handleHttpError(response);
        }

        return response.getEntity() != null ? RESTUtility.readResponseBytes(response) : null;
    }


    /**
     * Downloads a file as text.
     *
     * @param fileId The ID of the file
     * @return The file content as text
     * @throws IOException If the operation fails
     */
    public final String downloadFileText(String fileId) throws IOException, GoogleAuthException, JSONException {
        authenticate();

        String downloadUrl = getDownloadUrl(fileId);
        HttpResponse response1 = RESTUtility.get(
                downloadUrl, new RESTUtility.RequestSignaturer.SimpleAuthenedSignaturer(accessToken));
        if (response1.getStatusLine().getStatusCode() != 200) {
            handleHttpError(response1);
        }

        return response1.getEntity() != null ? RESTUtility.readResponseString(response1) : null;
    }

    /**
     * Updates a file's text content.
     *
     * @param fileId The ID of the file
     * @param newContent The new text content
     * @throws IOException If the operation fails
     */
    public final void updateFile(String fileId, String newContent) throws IOException, GoogleAuthException {
        authenticate();

        // Create multipart body
        JSONObject jsonRequest = new JSONObject();
        RequestBody infoPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest.toString());

        MultipartBody.Builder multipart = new MultipartBody.Builder();
        multipart.setType(MultipartBody.FORM);
        multipart.addPart(MultipartBody.Part.createFormData("File-info", "json", infoPart));
        multipart.addFormDataPart("File-content", newContent);

        MultipartBody requestBody = multipart.build();
        String url = "https://www.googleapis.com/upload/drive/v2/files/" + fileId + "?uploadType=multipart";
        // Send update request
        HttpConnectionUtils httpUtils = HttpConnectionUtils.getInstance(context);
        okhttp3.Response response = httpUtils.putMultipart(url, accessToken, requestBody);

        // Check for errors
        try {
            if (response != null && response.code() != 200) {
                handleOkHttpError(response);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Updates a file's binary content.
     *
     * @param fileName The name of the file
     * @param fileId The ID of the file
     * @param fileData The new content as bytes
     * @throws IOException If the operation fails
     */
    public final void updateFileBytes(String fileName, String fileId, byte[] fileData) throws IOException, GoogleAuthException {
        authenticate();

        String mimeType = "File/*";
        JSONObject jsonRquest = new JSONObject();
        RequestBody infoPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRquest.toString());
        RequestBody contentPart = RequestBody.create(MediaType.parse(mimeType), fileData);

        MultipartBody.Builder multipart1 = new MultipartBody.Builder();
        multipart1.setType(MultipartBody.FORM);
        multipart1.addPart(MultipartBody.Part.createFormData("File-info", "json", infoPart));
        multipart1.addPart(MultipartBody.Part.createFormData("File-content", fileName, contentPart));

        MultipartBody requestBody = multipart1.build();
        String url = "https://www.googleapis.com/upload/drive/v2/files/" + fileId + "?uploadType=multipart";
        // Send update request
        HttpConnectionUtils httpUtils = HttpConnectionUtils.getInstance(context);
        okhttp3.Response response = httpUtils.putMultipart(url, accessToken, requestBody);

        // Check for errors
        try {
            if (response != null && response.code() != 200) {
                handleOkHttpError(response);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Creates a new text file.
     *
     * @param fileName The name of the file
     * @param fileContent The file content
     * @param folderId The parent folder ID
     * @throws IOException If the operation fails
     */
    public final void createTextFile(String fileName, String fileContent, String folderId) throws IOException, GoogleAuthException, JSONException {
        // Authenticate before operation
        authenticate();

        // Create file metadata
        final String GOOGLE_FOLDER_MINE_TYPE = "text/plain";
        JSONObject jsonRquest = new JSONObject();
        jsonRquest.accumulate("title", fileName);
        jsonRquest.accumulate("mimeType", GOOGLE_FOLDER_MINE_TYPE);
        JSONArray jsonParents = new JSONArray();
        JSONObject jsonParentID = new JSONObject();
        jsonParentID.accumulate("id", folderId);
        jsonParents.put(jsonParentID);
        jsonRquest.accumulate("parents", jsonParents);

        // Create multipart body
        RequestBody infoPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRquest.toString());
        MultipartBody.Builder multipart = new MultipartBody.Builder();
        multipart.setType(MultipartBody.FORM);
        multipart.addPart(MultipartBody.Part.createFormData("File-info", "filename", infoPart));
        multipart.addFormDataPart("File-content", fileContent);

        MultipartBody requestBody = multipart.build();
        // Send create request
        okhttp3.Response response = HttpConnectionUtils.getInstance(context).uploadToDrive(accessToken, requestBody);
        try {
            if (response != null && response.code() != 200) {
                handleOkHttpError(response);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Creates a new binary file.
     *
     * @param fileName The name of the file
     * @param folderId The parent folder ID
     * @param fileData The file content as bytes
     * @throws IOException If the operation fails
     */
    public final void createBinaryFile(String fileName, String folderId, byte[] fileData) throws IOException, GoogleAuthException, JSONException {
        // Authenticate before operation
        authenticate();

        // Create file metadata
        final String GOOGLE_FOLDER_MINE_TYPE = "application/octet-stream";

        JSONObject jsonRquest = new JSONObject();
        jsonRquest.accumulate("title", fileName);
        jsonRquest.accumulate("mimeType", GOOGLE_FOLDER_MINE_TYPE);
        JSONArray jsonParents = new JSONArray();
        JSONObject jsonParentID = new JSONObject();
        jsonParentID.accumulate("id", folderId);
        jsonParents.put(jsonParentID);
        jsonRquest.accumulate("parents", jsonParents);

        // Create multipart body
        String mimeType = "File/*";
        RequestBody infoPart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRquest.toString());
        RequestBody contentPart = RequestBody.create(MediaType.parse(mimeType), fileData);

        MultipartBody.Builder multipart = new MultipartBody.Builder();
        multipart.setType(MultipartBody.FORM);
        multipart.addPart(MultipartBody.Part.createFormData("File-info", "json", infoPart));
        multipart.addPart(MultipartBody.Part.createFormData("File-content", fileName, contentPart));

        MultipartBody requestBody = multipart.build();
        // Send create request
        okhttp3.Response response = HttpConnectionUtils.getInstance(context).uploadToDrive(accessToken, requestBody);
        try {
            if (response != null && response.code() != 200) {
                handleOkHttpError(response);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
