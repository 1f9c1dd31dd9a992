/*
 * Static helpers for cloud backup, networking and keyboard setup. Backup writes a content string
 * through FileUtils. Restore writes the downloaded content to a backup file, then
 * importPreferences parses the file named by CloudActivity.preferencesFileName as a typed XML map
 * and replaces the default preferences with it. The network helpers fetch text over HTTP and
 * return null on any failure. The setup helpers check whether this input method is enabled and
 * default, and send the user to the activation activity or the system settings through the
 * LabanKeyUtils$1 to $3 callbacks. The only shared state is the static device id set at sign-in.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;

import com.android.inputmethod.keyboard.Key;
import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;
import com.quadeno.inputmethod.labankeycloud.async.RestoreAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LabanKeyUtils {

	/**
	 * Builds two lines joined by CRLF: "Resolution:" plus the size from FileUtils, then "Time:"
	 * with the current local time in yyyy-MM-dd HH:mm form. Locale.ENGLISH keeps the digits ASCII
	 * whatever the device locale.
	 */
	public static String getDeviceInfo(Context context){
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		String time = s.format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append("Resolution:").append(FileUtils.getScreenSize(context));
		sb.append("\r\n");
		sb.append("Time:").append(time);
		return sb.toString();
	}

	/**
	 * Returns the preferences XML, or null if FileUtils throws an IOException, so callers must
	 * handle null.
	 */
	public static String readCloudData(Context context){
		String xmlData=null;
		try {
			xmlData = FileUtils.readPreferencesXml(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlData;
	}

	/**
	 * Same contract as readCloudData, but reads the default file, which backupSettings writes.
	 */
	public static String readCloudSettings(Context context){
		String xmlData=null;
		try {
			xmlData = FileUtils.readDefaultFile(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlData;
	}

	/**
	 * If the write throws, the import is skipped and false is returned; otherwise the result is
	 * whatever importPreferences reports.
	 */
	public static boolean restoreSettings(String content, Context context){
		boolean result=false;
		try {
			FileUtils.writeBackupFile(context, content);
			result=importPreferences(context);
		} catch (IOException e) {
			e.printStackTrace();
		}		

		return result;
	}

	/**
	 * True only when the write finishes without an IOException; the content itself is not checked.
	 */
	public static boolean backupSettings(String content, Context context){
		boolean result=false;
		try {
			FileUtils.writeDefaultFile(context, content);
			result=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true after commit, and false when the file is missing, the XML does not parse, a
	 * number is malformed or reading fails.
	 */
	@SuppressLint("NewApi")
	private static boolean importPreferences(Context context) {	

		// The existing preferences are cleared in the same editor, so the clear is applied only with
		// the final commit and any failure below leaves them untouched. Clearing also drops keys that
		// are absent from the backup.
		File input=new File(context.getFilesDir(),CloudActivity.preferencesFileName);
		try {
			SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			editor.clear();
			// Parse XML file to import from, using w3c DOM interface:
			DocumentBuilderFactory dbf  = DocumentBuilderFactory.newInstance();
			// A parser that lacks this feature throws here, and parsing then goes ahead without
			// it.
			try {
				// Refuse DOCTYPE declarations so that no external entities are resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			DocumentBuilder docBuilder  = dbf.newDocumentBuilder();
			// The stream is closed in the finally block even when parse throws, and the exception
			// still reaches the catches below.
			InputStream fis = new FileInputStream(input);
			Document doc;
			try {
				doc                     = docBuilder.parse(fis);
			} finally {
				fis.close();
			}
			// Each child of the root is expected to be a typed element (string, boolean, int,
			// float, set) that carries a name attribute.
			Node rootNode               = doc.getDocumentElement();  // get <map> tag
			String key, value;
			Node  rn;
			Element elt;
			// Then, walk the DOM and put each typed element into the editor
			for(rn = rootNode.getFirstChild(); rn != null; rn = rn.getNextSibling()) {
				// Text and whitespace nodes between the elements are skipped.
				if (rn.getNodeType() != Node.ELEMENT_NODE) continue;
				elt = (Element)rn;
				String tagName = elt.getNodeName();
				key = elt.getAttribute("name");

				if (tagName.equals("string")) {
					value = elt.getTextContent();
					// On Honeycomb and later, putStringSet is available, so the string form of
					// enabled_subtypes is dropped there and only the set branch below writes that
					// key.
					if (key.equals("enabled_subtypes")) {
						if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
							editor.putString(key, value);
						}
					}else {
						// Every other string is copied unless RestoreAsyncTask reports the key as
						// excluded.
						if(!RestoreAsyncTask.containsExcludedKey(key))
							editor.putString(key, value);
					}

				}else if (tagName.equals("boolean")) {
					// Only the exact text "true" gives true; "TRUE" or a missing value gives
					// false.
					boolean bool = elt.getAttribute("value").equals("true");
					editor.putBoolean(key, bool);
				}else if (tagName.equals("int")) {
					// A non-numeric value throws NumberFormatException, which ends the loop before
					// commit, so the method returns false.
					int integer = Integer.valueOf(elt.getAttribute("value"));
					editor.putInt(key, integer);
				}else if (tagName.equals("float")) {
					float flat = Float.valueOf(elt.getAttribute("value"));
					editor.putFloat(key, flat);
				}else if (tagName.equals("set") && key.equals("enabled_subtypes")) {
					NodeList stringsInSet = elt.getElementsByTagName("string");
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
						Set<String> iaSet=new HashSet<String>();
						for (int i = 0; i < stringsInSet.getLength(); i++) {
							String textContent = stringsInSet.item(i).getTextContent();
							if (!TextUtils.isEmpty(textContent)) {
								iaSet.add(textContent);
							}
						}
						// An empty set is not written, so after the clear the key ends up absent.
						if(!iaSet.isEmpty())
							editor.putStringSet("enabled_subtypes", iaSet);
					}
				}
			}
			editor.commit();
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (NumberFormatException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the lookup outcome matters: a found package gives true and NameNotFoundException gives
	 * false. The returned info is discarded.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			//Get package info
			@SuppressWarnings("unused")
			PackageInfo packageInfo = pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException  e) {
			installed = false;
		}
		return installed;
	}

    /**
     * The match is case-sensitive. With manufacturer "vendor", model "vendor X1" gives "Vendor X1"
     * and model "X1" gives "Vendor X1", but manufacturer "Vendor" with model "vendor X1" gives
     * "Vendor vendor X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and changes only the first character, e.g. "vendor"
     * becomes "Vendor".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

	/** Id chosen at sign-in (Utils.loginWithDeviceId); getDeviceId returns it once set. */
	private static String sDeviceId;

	/**
	 * Setting null makes getDeviceId fall back to the system id again.
	 */
	public static void setDeviceId(String deviceId){
		sDeviceId = deviceId;
	}

	public static String getDeviceId(Context context){
		if (sDeviceId != null) return sDeviceId;
		return getSystemDeviceId(context);
	}

	/**
	 * Uses the telephony device id first and falls back to Settings.Secure.ANDROID_ID when that is
	 * null.
	 */
	public static String getSystemDeviceId(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId=telephonyManager.getDeviceId();
		if(deviceId==null){
			deviceId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * False when there is no active network; otherwise it reports that network's isAvailable.
	 */
	public static boolean isNetworkAvailable(Context context){  
		boolean isAvailable=false; 
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo!=null){
			isAvailable=activeNetworkInfo.isAvailable();
		}
		return isAvailable;
	}


	/**
	 * Returns the response body, or null when the request fails.
	 */
	public static String sendRequest(String url, int method){
		// always a GET request (1), whatever method is passed
		String xml=executeRequest(url, 1, null);
		return xml;
	}

	// method 2 sends a POST, method 1 a GET with timeouts
	private static String executeRequest(String url, int method, List<NameValuePair> params){
		HttpClient httpClient=null;
		String result=null;
		try {
			httpClient=new DefaultHttpClient();
			HttpRequestBase httpRequest=null;
			if(method==2){
				httpRequest=new HttpPost(url);
			}else if(method==1){
				httpRequest=new HttpGet(url);
				// Read timeout is 10 s and connect timeout 5 s, in milliseconds; a POST keeps the
				// client defaults.
				HttpConnectionParams.setSoTimeout(httpRequest.getParams(), 10000);
				HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(), 5000);
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// The body is decoded with the charset the response declares, or EntityUtils' default
			// when it declares none.
			result=EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, so each call uses and then
			// releases its own client.
			if(httpClient!=null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Returns the whole body as text, or null if any exception occurs; the reader decodes with the
	 * platform default charset.
	 */
	public static String downloadText(String URL){
		BufferedReader in = null;
		String page = null;
		try {
			URL url = new URL(URL);
			in = new BufferedReader(
					new InputStreamReader(
							url.openStream()));

			StringBuffer sb = new StringBuffer();

			final char[] buffer = new char[1024];
			int read;
			// read returns -1 at end of stream, so the loop also continues through reads that
			// return 0 characters.
			do {
				read = in.read(buffer, 0, buffer.length);
				if (read>0) {
					sb.append(buffer, 0, read);
				}
			} while (read>=0);
			page = sb.toString();
		} catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		return page;
	}

	public static Date parseDate(String input) throws ParseException {
		// Without a trailing "Z", the colon is dropped from the trailing offset before parsing.
		if(input==null)
			return null;
		Date date=new Date();
		SimpleDateFormat df1=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
		df1.setTimeZone(TimeZone.getTimeZone("UTC"));
		df2.setTimeZone(TimeZone.getTimeZone("UTC"));
		// A UTC string is tried first without a fraction; if that fails, it is parsed leniently
		// with a six-digit fraction.
		if(input.endsWith("Z")){
			try{
				date =df1.parse(input);
			}catch(ParseException e){
				df2.setLenient(true);
				date =df2.parse(input);
			}
		}else{
			// The offset is taken from the last '-', so a tail such as -05:00 becomes -0500, which
			// the Z pattern accepts.
			String newDate=input.substring(0,input.lastIndexOf('-'));
			String timezone=input.substring(input.lastIndexOf('-'));
			timezone=timezone.substring(0,timezone.indexOf(':'))+timezone.substring(timezone.indexOf(':')+1);
			newDate+=timezone;
			try{
				date =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(newDate);
			}catch(ParseException e){
				SimpleDateFormat df4=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
				df4.setLenient(true);
				date =df4.parse(newDate);
			}
		}
		return date;
	}

	/**
	 * Uses the same minute-precision pattern as getDeviceInfo, in the device's default time zone.
	 */
	public static String formatDate(Date date){
		SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		return s.format(date);
	}

	/**
	 * NEW_TASK lets a non-Activity context start the activity. Combined with CLEAR_TASK, it clears
	 * the existing task so the activation activity becomes its root.
	 */
	public static void startSetupActivity(Context context){
		Intent newIntent = new Intent(context, ActivateLabanKeyActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(newIntent);
	}

	/**
	 * Returns true only while the show_setup_view flag is set and this input method is not both
	 * enabled and default; in that case the setup launch is posted. Once both conditions hold, the
	 * flag is committed as false, so later calls return false without checking. new Handler()
	 * needs a Looper on the calling thread.
	 */
	public static boolean showSetupViewIfNeeded(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (sp != null) {
			boolean showSetupView = false;
			InputMethodInfo imi = ImfUtils.getThisInputMethodInfo(context);

			// Default means this input method's id equals the system DEFAULT_INPUT_METHOD setting;
			// a null info counts as not default.
			boolean isDefaultIme = (imi != null) ? imi.getId().equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)): false;
			boolean isInputMethodEnabled = (ImfUtils.getThisInputMethodInfo(context) != null);

			if (sp.getBoolean("show_setup_view", true)) {
				if (!isInputMethodEnabled || !isDefaultIme) {
					showSetupView = true;

					// Posting defers the launch and the finish until after the current message, so
					// the caller's code finishes first.
					new Handler().post(new LabanKeyUtils$1(context));
				} else {
					showSetupView = false;
					sp.edit().putBoolean("show_setup_view", false).commit();
				}
			}
			return showSetupView;
		}
		return false;
	}

	/**
	 * Both labels must be non-empty. For example, label "g" with shifted "G" gives true, while
	 * label "g" with an empty shifted label gives false.
	 */
	public static boolean isGKey(Key key)
	{
		if(TextUtils.isEmpty(key.label) || TextUtils.isEmpty(key.shiftedLabel)){
			return false;
		}
		return (key.label.equals("g") || key.shiftedLabel.equals("G"));
	}

	public static boolean supportsHoneycomb()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Checks for distinct multitouch, which tracks two or more pointers independently.
	 */
	public static boolean hasMultitouch(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
	}

	/**
	 * The single button runs LabanKeyUtils$2, which starts the setup monitor and opens the input
	 * method settings.
	 */
	public static void showSetupDialog(final Activity activity) {
		CustomDialog customDialog = new CustomDialog(activity);
		customDialog.setTitleText(R.string.string_laban_key_utils_00e3);
		customDialog.setMessageText(R.string.string_laban_key_utils_00e2);
		customDialog.setButton(R.string.string_laban_key_utils_00d7, new LabanKeyUtils$2(activity));
		customDialog.show();

	}

	/**
	 * Same as showSetupDialog but with the settings monitor listener, and it returns the dialog so
	 * the caller can dismiss it later.
	 */
	public static CustomDialog showSettingsDialog(final Activity activity) {
		CustomDialog customDialog = new CustomDialog(activity);
		customDialog.setTitleText(R.string.string_laban_key_utils_00e4);
		customDialog.setMessageText(R.string.string_laban_key_utils_00e2);
		customDialog.setButton(R.string.string_laban_key_utils_00d7, new LabanKeyUtils$3(activity));
		customDialog.show();
		return customDialog;
	}


}
