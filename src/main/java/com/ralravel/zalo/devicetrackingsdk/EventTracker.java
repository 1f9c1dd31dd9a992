/*
 * Collects analytics events on one background handler thread, saves them from time to time and
 * uploads them in batches. The public calls (addEvent, dispatchEvents, storeEvents) only post
 * messages. The synchronized handleMessage does the real work on the "zdt-event-tracker" thread,
 * in queue order. The constructor queues the stored-event load first, and isInitialized stays
 * false until that load has run. Two Timers post dispatch and store messages at their intervals,
 * and a push that lifts the pending count to maxEventDispatch also triggers a dispatch. A dispatch
 * sends every stored event plus device data, either as signed form parameters or as an encrypted
 * file, and clears storage when the reply's "error" is 0.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IEventTracker;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IEventTrackerDelegate;
import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.model.EventStorage;
import com.ralravel.zalo.zalosdk.common.UtilsCore;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.service.AppLifeCycleMonitorService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTracker implements Handler.Callback, IEventTracker {
    /**
     * Message codes for the handler thread; handleMessage maps each one to its do/push/load step
     * and returns false for any other code.
     */
    private static final int ACT_DISPATCH_EVENTS = 20480;
    private static final int ACT_PUSH_EVENTS = 20481;
    private static final int ACT_STORE_EVENTS = 20482;
    private static final int ACT_LOAD_EVENTS = 20484;
    private static final int ACT_GET_SOCIAL_ACC = 20485;

    public static int tempMaxEventStored = 1000;
    public static long tempDipatchEventsInterval = 2 * 60 * 1000;
    public static long tempStoreEventsInterval = 1 * 60 * 1000;
    /**
     * Sends uploads to the dev host and path and signs with those instead; nothing in this class
     * changes it.
     */
    private static boolean DEV_MODE = false;
    String appId;
    /**
     * Cap enforced by limitEventsSize after each push, which drops the oldest events beyond it.
     */
    private int maxEventStored = 1000;
    /**
     * Milliseconds between timer-driven dispatches; the setter raises any positive value below
     * 10000 to 10000.
     */
    private long dipatchEventsInterval = 2 * 60 * 1000;
    private long storeEventsInterval = 1 * 60 * 1000;
    /**
     * Pending-event count at which pushEvent starts a dispatch; with 0 every push triggers one,
     * because size >= 0 is always true.
     */
    private long maxEventDispatch = 100;

    /**
     * A single low-priority thread, so loads, pushes, stores and uploads never run at the same
     * time as each other.
     */
    private HandlerThread thread = new HandlerThread("zdt-event-tracker", HandlerThread.MIN_PRIORITY);
    private Handler handler;
    Context context;

    private IEventTrackerDelegate eventTrackerDelegate;
    private Timer dispatchTimer;
    private Timer storeTimer;

    private BaseAppInfoStorage storage;
    private EventStorage eventStorage;
    private BaseAppInfo deviceTracker;
    /**
     * Holds {"social", "socialId"} objects refreshed by getGoogleUserId and sent as the socialAcc
     * parameter; it starts as an empty array.
     */
    private JSONArray socialAcc;

    /**
     * Set only by loadEvents; until then push, store and dispatch leave storage untouched.
     */
    private boolean isInitialized;

    public EventTracker(Context context, BaseAppInfoStorage storage, EventStorage eventStorage, BaseAppInfo deviceTracker, String appID) {

        thread.start();
        handler = new Handler(thread.getLooper(), this);
        Log.v("init event tracker");

        this.context = context;
        this.storage = storage;
        this.eventStorage = eventStorage;
        this.deviceTracker = deviceTracker;
        this.appId = appID;

        this.socialAcc = new JSONArray();

        // The load is queued before any push, so stored events are read before new ones are added
        // on the same thread.
        Message message = new Message();
        message.what = ACT_LOAD_EVENTS;
        handler.sendMessage(message);

        // Both intervals still hold their defaults here, so each timer first fires one full
        // interval after construction.
        if (dipatchEventsInterval > 0)
            scheduleDispatchTimer();

        if (storeEventsInterval > 0)
            scheduleStoreTimer();

        Log.v("start zdt-event-tracker thread");

    }

    @Override
    public void addEvent(String action, Map<String, String> params) {
        // Stamps the event with the current wall-clock time in milliseconds.
        addEvent(action, System.currentTimeMillis(), params);
    }

    @Override
    public void setEventTrackerDelegate(IEventTrackerDelegate delegate) {
        this.eventTrackerDelegate = delegate;
    }

    @Override
    public void addEvent(String action, long timestamp, Map<String, String> params) {
        // The Event is built on the caller's thread, but it is added to storage later, on the
        // handler thread.
        Event event = createEvent(action, null, timestamp, params);
        Message message = new Message();
        message.what = ACT_PUSH_EVENTS;
        message.obj = event;
        handler.sendMessage(message);
    }

    @Override
    public void setMaxEventsStored(int maxEventsStored) {
        // Not validated; it takes effect when the next pushed event calls limitEventsSize.
        this.maxEventStored = maxEventsStored;
    }

    @Override
    public void setDispatchEventsInterval(long interval) {

        // A non-positive value stops the timer but keeps the old interval; a value of 5000, for
        // example, becomes 10000 and reschedules.
        if (interval <= 0) {
            cancelDispatchTimer();
        } else {
            dipatchEventsInterval = interval < 10000 ? 10000 : interval;
            scheduleDispatchTimer();
        }
    }

    /**
     * Negative values are ignored and the previous threshold stays.
     */
    public void setMaxDispatchEventCount(int maxEventDispatch) {
        if (maxEventDispatch >= 0) {
            this.maxEventDispatch = maxEventDispatch;
        }
    }

    private void cancelDispatchTimer() {
        if (dispatchTimer != null) {
            Log.v("cancel dispatch timer");
            dispatchTimer.cancel();
            dispatchTimer = null;
        }
    }

    private void scheduleDispatchTimer() {
        Log.v("schedule dispatch timer");
        // Cancelling first means rescheduling never leaves two timers posting dispatches; the task
        // only posts a message, so the upload runs on the handler thread.
        cancelDispatchTimer();
        try {
            dispatchTimer = new Timer();
            dispatchTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    dispatchEvents();
                }
            }, dipatchEventsInterval, dipatchEventsInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStoreEventsInterval(long interval) {
        if (interval <= 0) {
            cancelStoreTimer();
        } else {
            // Same clamp as the dispatch interval: 3000 becomes 10000, and 0 or less cancels the
            // timer.
            storeEventsInterval = interval < 10000 ? 10000 : interval;
            scheduleStoreTimer();
        }
    }

    private void cancelStoreTimer() {
        if (storeTimer != null) {
            Log.v("cancel store events timer");
            storeTimer.cancel();
            storeTimer = null;
        }
    }

    private void scheduleStoreTimer() {
        Log.v("schedule store events timer");
        cancelStoreTimer();
        try {
            storeTimer = new Timer();
            storeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    storeEvents();
                }
            }, storeEventsInterval, storeEventsInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchEvents() {

        // Posting, not calling, keeps the network work off the caller's thread and orders it after
        // any pushes already queued.
        Message message = new Message();
        message.what = ACT_DISPATCH_EVENTS;
        handler.sendMessage(message);

    }

    @Override
    public void storeEvents() {
        Message message = new Message();
        message.what = ACT_STORE_EVENTS;
        handler.sendMessage(message);

    }

    /**
     * A null params map becomes an empty one. The name goes in only when it is non-null and params
     * has no "name" key, so a caller's map is changed in place. addEvent passes null, so it adds
     * no name.
     */
    private Event createEvent(String action, String name, long timestamp, Map<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();
        if (name != null && !params.containsKey("name"))
            params.put("name", name);

        return new Event(action, timestamp, Utils.mapToJSONObject(params));
    }

    private void doDispatchEvent() {
        try {
            List<Event> events = eventStorage.getEvents();
            // Does nothing when storage is empty or not yet loaded, so no request is made and
            // nothing is cleared.
            if (events.size() != 0 && isInitialized) {
                // This refresh is queued behind the current message, so the socialAcc sent now is
                // the one from an earlier refresh, empty on the first dispatch.
                Message message = new Message();
                message.what = ACT_GET_SOCIAL_ACC;
                handler.sendMessage(message);

                JSONArray jsonArrCustomData = new JSONArray();
                JSONObject jsonDataObj;

                jsonDataObj = prepareEventData();
                String zdid = deviceTracker.getDeviceId();
                String zdtID = deviceTracker.getSDKId();
                String privateKey = deviceTracker.getPrivateKey();

                if (zdid == null) {
                    zdid = "";
                }

                if (zdtID == null) {
                    zdtID = "";
                }

                // A non-empty SDK id selects the encrypted upload ("1"); without one the signed
                // plain-parameter upload ("0") is used.
                String et = TextUtils.isEmpty(zdtID) ? "0" : "1";
                String an = deviceTracker.getAn();
                String av = deviceTracker.getAv();
                String appid_md5 = this.appId;
                String oauthCode = storage.getOAuthCode();
                if (oauthCode == null) {
                    oauthCode = "";
                }

                // Request timestamp as decimal milliseconds; only the signed branch sends it.
                String strStamp = (new Date().getTime()) + "";
                String strJsonCustomData = jsonDataObj.toString();
                // jsonArrCustomData is never filled, so "apps" is sent as an empty JSON array.
                String strJsonAppData = jsonArrCustomData.toString();
                String strSocialAcc = socialAcc.toString();

                String url = "https://events.tracking.example/apps/mobile/android";

                if (DEV_MODE)
                    url = "http://dev.events.tracking.example/appsv2/mobile/android";

                Log.i("debuglog", "submit event: strEventData: " + strJsonCustomData);
                Log.i("debuglog", "submit event: strAppData: " + strJsonAppData);
                Log.i("debuglog", "submit event: strSocialAcc: " + strSocialAcc);
                Log.i("debuglog", "submit event: url: " + url);
                HttpClientRequest.Type httpMethod = HttpClientRequest.Type.POST;


                JSONObject jsonResponse = null;
                HttpClientRequest httpRequest = new HttpClientRequest(httpMethod, url);


                if (et.equals("0")) { // normal
                    String strSig;
                    // Names and values are parallel arrays, and the signature is computed only
                    // from them. Index i of one must match index i of the other.
                    String[] pNames = new String[]{"pl", "appId", "oauthCode", "data", "apps", "ts", "zdId", "an", "av", "et", "gzip", "socialAcc"};
                    String[] pValues = new String[]{"android", appid_md5, oauthCode, strJsonCustomData, strJsonAppData, strStamp, zdid, an, av, et, "0", strSocialAcc};
                    String strURL = "https://events.tracking.example";
                    String strPath = "/apps/mobile/android";

                    strSig = Utils.getSignature(strURL, strPath, pNames, pValues, "YOUR_SIGNATURE_SECRET");

                    // The signature covers host and path too, so it is recomputed when the dev
                    // endpoint is used.
                    if (DEV_MODE) {
                        strURL = "http://dev.events.tracking.example";
                        strPath = "/appsv2/mobile/android";
                        strSig = Utils.getSignature(strURL, strPath, pNames, pValues, "YOUR_SIGNATURE_SECRET");
                    }

                    httpRequest.addParams("pl", "android");
                    httpRequest.addParams("appId", appid_md5);
                    httpRequest.addParams("oauthCode", oauthCode);
                    httpRequest.addParams("zdId", zdid);
                    httpRequest.addParams("data", strJsonCustomData);
                    httpRequest.addParams("apps", strJsonAppData);
                    httpRequest.addParams("ts", strStamp);
                    // The parameters added here must stay in step with pNames/pValues, because the
                    // signature was computed only from those arrays.
                    httpRequest.addParams("sig", strSig);
                    httpRequest.addParams("an", an);
                    httpRequest.addParams("av", av);
                    httpRequest.addParams("gzip", "0");
                    httpRequest.addParams("et", "0");
                    httpRequest.addParams("socialAcc", strSocialAcc);
                    jsonResponse = httpRequest.getJSON();
                } else { // encrypt
                    // Same fields as the signed branch, except ts, gzip and et; et, gzip and the
                    // SDK id go in the query string instead.
                    JSONObject obj = new JSONObject();
                    obj.put("pl", "android");
                    obj.put("appId", appid_md5);
                    obj.put("oauthCode", oauthCode);
                    obj.put("zdId", zdid);
                    obj.put("data", strJsonCustomData);
                    obj.put("apps", strJsonAppData);
                    obj.put("an", an);
                    obj.put("av", av);
                    obj.put("socialAcc", strSocialAcc);
                    // Encrypted with the device tracker's private key and posted as a file part
                    // named "data.dat".
                    byte[] data = UtilsCore.encrypt(privateKey, obj.toString());
                    url = url + "?et=1&sdkId=" + zdtID + "&gzip=0";
                    String response = UtilsCore.postFile(url, "data.dat", "zce", data, null);
                    // A null response leaves jsonResponse null, so the events stay stored for the
                    // next dispatch.
                    if (response != null)
                        jsonResponse = new JSONObject(response);
                }
                if (jsonResponse != null) {
                    Log.i("debuglog", "submit event response: " + jsonResponse.toString());
                    // getInt throws when "error" is missing; the catch below then keeps the
                    // events.
                    int error = jsonResponse.getInt("error");
                    if (error == 0) {
                        // handleMessage and pushCrashAppLog are both synchronized on this tracker.
                        // No event can be added between building the payload and this clear, so
                        // the clear removes only what was sent.
                        eventStorage.clearEvents();
                    }
                }
            }
        } catch (Exception ex) {
            // Network, JSON or encryption failures are logged and stored events stay for the next
            // attempt.
            Log.e(ex);
        }
    }

    private void doStoreEvents() {
        // Skipped until the stored events have been loaded.
        if (isInitialized) {
            eventStorage.saveEvents();
        }
    }

    /**
     * Runs on the caller's thread, not the handler. Being synchronized with handleMessage keeps it
     * from interleaving with a dispatch, and it saves at once instead of waiting for the store
     * timer.
     */
    public synchronized void pushCrashAppLog(Event event) {
        if (isInitialized) {
            eventStorage.addEvent(event);
            eventStorage.saveEvents();
        }
    }

    /**
     * Order: store the event, tell the delegate, trim to maxEventStored, then check the dispatch
     * threshold against the trimmed count.
     */
    private void pushEvent(Event event) {
        if (isInitialized) {
            eventStorage.addEvent(event);
            if (eventTrackerDelegate != null) {
                eventTrackerDelegate.onPushEvent(event);
            }

            limitEventsSize();

            List<Event> events = eventStorage.getEvents();
            // With the default of 100, the push that brings the count to 100 starts a dispatch,
            // and so does every later push until a successful upload clears storage.
            if (null != events && events.size() >= maxEventDispatch) {
                // Dispatch
                new Thread(new Runnable() {
                    public void run() {
                        dispatchEvents();
                    }
                }).start();
            }

        }
    }

    /**
     * Removes the oldest events from the front of the list. With 1003 events and a cap of 1000,
     * subList(0, 3) selects the first three for removal.
     */
    private void limitEventsSize() {
        if (isInitialized) {
            List<Event> events = eventStorage.getEvents();

            if (events.size() > maxEventStored) {
                Log.v("ZDK", "exceed max number of events %d > %d", events.size(), maxEventStored);

                // The events to drop are copied to an array first, so the removals do not act on a
                // live view of the list being changed.
                Event[] arr = events.subList(0, events.size() - maxEventStored).toArray(new Event[0]);
                for (int i = 0; i < arr.length; i++) {
                    Event obj = arr[i];
                    eventStorage.removeEvent(obj);
                }
            }
        }
    }

    /**
     * The flag is set after loading, so the first push, store or dispatch sees the stored events.
     */
    private void loadEvents() {
        eventStorage.loadEvents();
        isInitialized = true;
    }

    /**
     * Builds {"evt": [{"name"?, "extras", "act", "ts"}, ...], "dat": trackingData}. If a JSON
     * error occurs, whatever was built so far is returned.
     */
    private JSONObject prepareEventData() {
        JSONObject data = new JSONObject();
        JSONObject trackingData = this.deviceTracker.prepareTrackingData();
        JSONArray events = new JSONArray();

        try {
            for (Event el : eventStorage.getEvents()) {
                JSONObject evtJsonObj = new JSONObject();
                JSONObject evt_params = el.getParams();
                // The name is copied to the top level of the event, and the full params, including
                // "name", still go under "extras".
                if (evt_params.has("name")) {
                    evtJsonObj.put("name", evt_params.get("name"));
                }
                evtJsonObj.put("extras", evt_params);
                evtJsonObj.put("act", el.getAction());
                evtJsonObj.put("ts", el.getTimestamp());
                events.put(evtJsonObj);
            }
            data.put("evt", events);
            data.put("dat", trackingData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACT_LOAD_EVENTS:
                loadEvents();
                // Runs once, right after the first load, because ACT_LOAD_EVENTS is posted only by
                // the constructor.
                handlePreloadFromFile();
                break;
            case ACT_DISPATCH_EVENTS:
                doDispatchEvent();
                break;
            case ACT_PUSH_EVENTS:
                pushEvent((Event) msg.obj);
                break;
            case ACT_GET_SOCIAL_ACC:
                getGoogleUserId();
                break;
            case ACT_STORE_EVENTS:
                doStoreEvents();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Needs GET_ACCOUNTS, and uses only the first account of type "com.google". Any existing
     * "google" entry is replaced rather than duplicated. Exceptions are swallowed and leave the
     * list as it was.
     */
    private void getGoogleUserId() {
        try {
            JSONObject self;

            if (Utils.isPerMissionGranted(context, Manifest.permission.GET_ACCOUNTS)) {
                AccountManager accountManager = AccountManager.get(context);
                Account[] googleAccs = accountManager.getAccountsByType("com.google");
                if (googleAccs.length > 0) {
                    String accname = googleAccs[0].name;

                    self = new JSONObject();
                    self.put("socialId", accname);
                    self.put("social", "google");
                    int len = socialAcc.length();
                    for (int i = 0; i < len; i++) {
                        String social = socialAcc.getJSONObject(i).getString("social");
                        if (social.equals("google")) {
                            // Stops after one removal, because removing shifts the later indices.
                            socialAcc = UtilsCore.remove(i, socialAcc);
                            break;
                        }
                    }
                    socialAcc.put(self);
                }
            }
        } catch (Exception ex) {
        }
    }

    // Reads the preload channel from the known vendor files; reports "unknown" when none of them exists
    private void handlePreloadFromFile() {
        // The paths are tried in order. Because || short-circuits, the first path that exists ends
        // the chain, even if its content was empty or unusable.
        if (loadPreloadWithFile("/data/etc/appchannel/zalo_appchannel.in")
                || loadPreloadWithFile("/data/etc/appchannel")
                || loadPreloadWithFile("/system/etc/zalo_appchannel.in")) {
        } else {
            // The fallback writes into the map left by the last loadPreloadWithFile call, which
            // replaced it with an empty one.
            AppLifeCycleMonitorService.paramsOpenPreload.put("preloadDefault", ZingAnalyticsManager.getInstance().getPreloadChannelFromConfig());
            AppLifeCycleMonitorService.paramsOpenPreload.put("preload", "unknown");
            ZingAnalyticsManager.getInstance().addEvent("open_app", AppLifeCycleMonitorService.paramsOpenPreload);
            ZingAnalyticsManager.getInstance().dispatchEvents();
        }
    }

    /**
     * Each call replaces paramsOpenPreload with a new empty map before reading. Lines are joined
     * without separators, so a file split over lines is parsed as one string.
     */
    private boolean loadPreloadWithFile(String path) {
        boolean isLoadSuccess = false;
        try {
            final String preloadPath = path;
            Log.i("debuglog", "EventTracker.java- PreloadPath: " + preloadPath);
            File preloadFile = new File(preloadPath);
            AppLifeCycleMonitorService.paramsOpenPreload = new HashMap<>();

            if (preloadFile.exists()) {
                FileInputStream fIn = new FileInputStream(preloadFile);
                InputStreamReader isr = new InputStreamReader(fIn);
                BufferedReader input = new BufferedReader(isr);

                StringBuilder builder = new StringBuilder(256);
                String line;
                while ((line = input.readLine()) != null) {
                    builder.append(line);
                }
                fIn.close();

                String preload_string = builder.toString();
                if (!TextUtils.isEmpty(preload_string)) {

                    preload_string = preload_string.trim();
                    // Needs exactly one colon: " channel : abc " gives key "channel" and value
                    // "abc", while "a:b:c" splits into three parts and adds no event.
                    if (preload_string.contains(":")) {
                        String[] key_values = preload_string.split(":");
                        if (key_values != null && key_values.length == 2) {

                            String key = key_values[0].trim();
                            String value = key_values[1].trim();

                            AppLifeCycleMonitorService.paramsOpenPreload.put(key, value);
                            AppLifeCycleMonitorService.paramsOpenPreload.put("preloadDefault", ZingAnalyticsManager.getInstance().getPreloadChannelFromConfig());
                            ZingAnalyticsManager.getInstance().addEvent("open_app", AppLifeCycleMonitorService.paramsOpenPreload);
                            ZingAnalyticsManager.getInstance().dispatchEvents();
                            Log.i("debuglog", "submit event ------------ oppo");
                            Log.i("debuglog", "key: " + key + " value: " + value);
                        }
                    }
                } else {
                    Log.i("debuglog", "no value");
                }
                // an existing file counts as loaded, whatever its content
                isLoadSuccess = true;
            } else {
                Log.i("debuglog", "EventTracker.java- file not exist!");
            }
        } catch (FileNotFoundException fex) {
            Log.i("debuglog", "FileNotFoundException");
        } catch (Exception ex) {
            Log.i("debuglog", "Exception: " + ex.getMessage());
        }

        return isLoadSuccess;
    }
}
