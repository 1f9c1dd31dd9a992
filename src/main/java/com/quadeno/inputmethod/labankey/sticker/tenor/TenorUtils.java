/*
 * Fetches GIF stickers and keyword categories from the Tenor web API and turns the JSON replies
 * into IPack and ISticker arrays. Every request goes through fetchJson, which builds a fresh
 * OkHttp client on a TLSSocketFactory that limits each SSL socket to TLSv1.1 and TLSv1.2.
 * Categories come either from a SharedPreferences cache, or a built-in JSON string when that is
 * empty, via loadCategories, or from the network via fetchCategories, which also refreshes the
 * cache. Both return the packs plus a map from pack name to the URL that lists its stickers, and
 * that URL is later passed to fetchStickersFromUrl. searchStickers handles free text and moves
 * results whose title contains the keyword to the front. When RemoteSettings enables it,
 * applyStickerFilter adds a searchfilter parameter to the category, search, trending and per-pack
 * paths.
 */
package com.quadeno.inputmethod.labankey.sticker.tenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.labankey.RemoteSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to access the Tenor API.
 * The response data is read into a JsonObject and parsed into packs and stickers.
 */
public class TenorUtils {
    /**
     * Sent as the key query parameter in the categories, search, trending and registershare URLs;
     * cached category paths carry their own key inside the stored JSON instead.
     */
    private static final String KEY = "YOUR_TENOR_API_KEY";
    /**
     * Sent as the limit parameter by searchStickers and fetchStickersFromUrl, so each of those
     * calls requests 50 results.
     */
    private static final int LIMIT_RESULTS = 50;
    /**
     * Fallback category JSON that loadCategories uses when no cache is stored. It has the shape
     * buildPacks reads from the categories endpoint: a "tags" array whose objects carry
     * searchterm, path and image ("name" is present but not read). Each path already has a '?'
     * query, so applyStickerFilter inserts its parameter right after it and fetchStickersFromUrl
     * can append '&' parameters.
     */
    private static final String DEFAULT_CATEGORY_CACHE = "{\n" +
            "  \"locale\": \"vi\", \n" +
            "  \"tags\": [\n" +
            "    {\n" +
            "      \"searchterm\": \"\\u00f4i tr\\u1eddi \\u01a1i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C3%B4i%20tr%E1%BB%9Di%20%C6%A1i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/24a645c2860aaf2170ca56eb2c6534fd/tenor.gif\", \n" +
            "      \"name\": \"\\u00f4i tr\\u1eddi \\u01a1i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u0111i\\u00ean\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C4%91i%C3%AAn&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/2471dc7606738c7df54c5a3b69522a29/tenor.gif\", \n" +
            "      \"name\": \"\\u0111i\\u00ean\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"nh\\u00fan vai\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=nh%C3%BAn%20vai&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/a205b1e1f299285b775de586a22a3e5e/tenor.gif\", \n" +
            "      \"name\": \"nh\\u00fan vai\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"c\\u01b0\\u01a1\\u0300i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=c%C6%B0%C6%A1%CC%80i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/251bf66c5053fa18ac297c63c7ecfb67/tenor.gif\", \n" +
            "      \"name\": \"c\\u01b0\\u01a1\\u0300i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"vu\\u0323ng v\\u00ea\\u0300\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=vu%CC%A3ng%20v%C3%AA%CC%80&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/590991471d5f4b8467aee952ba7c6537/tenor.gif\", \n" +
            "      \"name\": \"vu\\u0323ng v\\u00ea\\u0300\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u00ed \\u1eb9\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C3%AD%20%E1%BA%B9&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/621e0de348ebc94808afbdcdfd62c8b9/tenor.gif\", \n" +
            "      \"name\": \"\\u00ed \\u1eb9\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"t\\u1ee9c gi\\u00e2\\u0323n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=t%E1%BB%A9c%20gi%C3%A2%CC%A3n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/37a48f51283a4801c27d46e946e089a0/tenor.gif\", \n" +
            "      \"name\": \"t\\u1ee9c gi\\u00e2\\u0323n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"s\\u00f4\\u0301c\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=s%C3%B4%CC%81c&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/31644f99a67f52d4da6f704c818b8fb8/tenor.gif\", \n" +
            "      \"name\": \"s\\u00f4\\u0301c\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"t\\u1ea1i sao\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=t%E1%BA%A1i%20sao&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/fe72b0d877511fc6618f3a73072df6e8/tenor.gif\", \n" +
            "      \"name\": \"t\\u1ea1i sao\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u0111\\u00f4\\u0300ng y\\u0301\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C4%91%C3%B4%CC%80ng%20y%CC%81&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/edc5720f0d9efe3f19419195a3fa5a09/tenor.gif\", \n" +
            "      \"name\": \"\\u0111\\u00f4\\u0300ng y\\u0301\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"wow\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=wow&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/31644f99a67f52d4da6f704c818b8fb8/tenor.gif\", \n" +
            "      \"name\": \"wow\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u00d4\\u00ed\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C3%94%C3%AD&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/bb4d270583d5834f5b6f1cf108efb828/tenor.gif\", \n" +
            "      \"name\": \"\\u00d4\\u00ed\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u00c9c\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C3%89c&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/0eef9db0c50de0b039ad8435abbe909a/tenor.gif\", \n" +
            "      \"name\": \"\\u00c9c\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"kh\\u00f4ng c\\u00f3 g\\u00ec\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=kh%C3%B4ng%20c%C3%B3%20g%C3%AC&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/6a142cfb2922c5f026af73ba90fe4518/tenor.gif\", \n" +
            "      \"name\": \"kh\\u00f4ng c\\u00f3 g\\u00ec\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"l\\u01b0\\u1eddi bi\\u1ebfng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=l%C6%B0%E1%BB%9Di%20bi%E1%BA%BFng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/d55aba06ca78683ddb84f54adff760d6/tenor.gif\", \n" +
            "      \"name\": \"l\\u01b0\\u1eddi bi\\u1ebfng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"c\\u0103ng th\\u1eb3ng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=c%C4%83ng%20th%E1%BA%B3ng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/754a7457823dfa2d82093568e7e025fc/tenor.gif\", \n" +
            "      \"name\": \"c\\u0103ng th\\u1eb3ng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"x\\u1ea5u h\\u1ed5\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=x%E1%BA%A5u%20h%E1%BB%95&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/517fdd2a87240b2093f84fe08fd8d69e/tenor.gif\", \n" +
            "      \"name\": \"x\\u1ea5u h\\u1ed5\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"v\\u1ed7 tay\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=v%E1%BB%97%20tay&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/37b2f0dfc748db7353a8ea6696776318/tenor.gif\", \n" +
            "      \"name\": \"v\\u1ed7 tay\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"tuy\\u1ec7t v\\u1eddi\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=tuy%E1%BB%87t%20v%E1%BB%9Di&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/54731fe31fb9e95211ef5020cfa540df/tenor.gif\", \n" +
            "      \"name\": \"tuy\\u1ec7t v\\u1eddi\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u0111u\\u0300a th\\u00f4i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C4%91u%CC%80a%20th%C3%B4i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/09667961857a48a70a54978c944e3e18/tenor.gif\", \n" +
            "      \"name\": \"\\u0111u\\u0300a th\\u00f4i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ch\\u00fac may m\\u1eafn\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ch%C3%BAc%20may%20m%E1%BA%AFn&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/52a21f061824adca09b5c760c5264002/tenor.gif\", \n" +
            "      \"name\": \"ch\\u00fac may m\\u1eafn\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u0111\\u1eadp tay\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C4%91%E1%BA%ADp%20tay&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/46ec0808cc2d8d2f439fd8aad73a9564/tenor.gif\", \n" +
            "      \"name\": \"\\u0111\\u1eadp tay\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"lo l\\u0103\\u0301ng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=lo%20l%C4%83%CC%81ng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/030c6ee1a6bec70c075b6b2fd84af3e6/tenor.gif\", \n" +
            "      \"name\": \"lo l\\u0103\\u0301ng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"duh\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=duh&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/30663128187b579392c31285b044afca/tenor.gif\", \n" +
            "      \"name\": \"duh\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"d\\u1ec5 th\\u01b0\\u01a1ng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=d%E1%BB%85%20th%C6%B0%C6%A1ng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/78d1f95dceb9d6069c660f501b801509/tenor.gif\", \n" +
            "      \"name\": \"d\\u1ec5 th\\u01b0\\u01a1ng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"s\\u1ee3 h\\u00e3i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=s%E1%BB%A3%20h%C3%A3i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/523e4f441ceee01e772ddff13d835875/tenor.gif\", \n" +
            "      \"name\": \"s\\u1ee3 h\\u00e3i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ch\\u00e1n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ch%C3%A1n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/7e9ae47adba81bb98495e42b6794c542/tenor.gif\", \n" +
            "      \"name\": \"ch\\u00e1n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"th\\u1edf d\\u00e0i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=th%E1%BB%9F%20d%C3%A0i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/80428677f7c160b6f5f12272f7b676df/tenor.gif\", \n" +
            "      \"name\": \"th\\u1edf d\\u00e0i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"h\\u00f4n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=h%C3%B4n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/0c6ca52eb3196036017529441b763f83/tenor.gif\", \n" +
            "      \"name\": \"h\\u00f4n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"bu\\u1ed3n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=bu%E1%BB%93n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/da62fa11f2582fe7fec97da9447fdfc4/tenor.gif\", \n" +
            "      \"name\": \"bu\\u1ed3n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ng\\u1ee7 ngon\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ng%E1%BB%A7%20ngon&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/143685446800ada78c6ad2829a528b26/tenor.gif\", \n" +
            "      \"name\": \"ng\\u1ee7 ngon\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ch\\u00e0o bu\\u1ed5i s\\u00e1ng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ch%C3%A0o%20bu%E1%BB%95i%20s%C3%A1ng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/61d9533f4ec37619732f315afabe19fa/tenor.gif\", \n" +
            "      \"name\": \"ch\\u00e0o bu\\u1ed5i s\\u00e1ng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ph\\u00e2n v\\u00e2n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ph%C3%A2n%20v%C3%A2n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/044304bbec1715633b2c9a8a05c50877/tenor.gif\", \n" +
            "      \"name\": \"ph\\u00e2n v\\u00e2n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"b\\u00ecnh t\\u0129nh\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=b%C3%ACnh%20t%C4%A9nh&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/05632f59179b4d4b75fbfbe98c4019f6/tenor.gif\", \n" +
            "      \"name\": \"b\\u00ecnh t\\u0129nh\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"y\\u00eau\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=y%C3%AAu&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/c5b0528b68a10c44908465cacfb653d9/tenor.gif\", \n" +
            "      \"name\": \"y\\u00eau\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"h\\u1ea1nh ph\\u00fac\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=h%E1%BA%A1nh%20ph%C3%BAc&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/74d5c38273ed54de13d45f0014194562/tenor.gif\", \n" +
            "      \"name\": \"h\\u1ea1nh ph\\u00fac\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"kh\\u00f3c\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=kh%C3%B3c&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/690537c06199f1ca04033e593bffbaea/tenor.gif\", \n" +
            "      \"name\": \"kh\\u00f3c\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"c\\u00f3\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=c%C3%B3&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/b36a8fe0b46cc37166b97560506c0d01/tenor.gif\", \n" +
            "      \"name\": \"c\\u00f3\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"kh\\u00f4ng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=kh%C3%B4ng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/721c9f62ee07027e8ae135c0d52d903f/tenor.gif\", \n" +
            "      \"name\": \"kh\\u00f4ng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"c\\u01b0\\u1eddi to\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=c%C6%B0%E1%BB%9Di%20to&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/a10b1ec07525e6bd7a7be02677036908/tenor.gif\", \n" +
            "      \"name\": \"c\\u01b0\\u1eddi to\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"h\\u00e0o h\\u1ee9ng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=h%C3%A0o%20h%E1%BB%A9ng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/24a645c2860aaf2170ca56eb2c6534fd/tenor.gif\", \n" +
            "      \"name\": \"h\\u00e0o h\\u1ee9ng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"t\\u1ea1m bi\\u1ec7t\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=t%E1%BA%A1m%20bi%E1%BB%87t&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/29509f1c91020da51fedb97b7429f437/tenor.gif\", \n" +
            "      \"name\": \"t\\u1ea1m bi\\u1ec7t\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"xin l\\u1ed7i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=xin%20l%E1%BB%97i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/ac696a1a95b47a3e574ba29d7bb39a7f/tenor.gif\", \n" +
            "      \"name\": \"xin l\\u1ed7i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ch\\u00fac m\\u1eebng\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ch%C3%BAc%20m%E1%BB%ABng&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/d4a7a1352e8ea8a1cbb33f0cb5c061fc/tenor.gif\", \n" +
            "      \"name\": \"ch\\u00fac m\\u1eebng\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"bu\\u1ed3n ng\\u1ee7\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=bu%E1%BB%93n%20ng%E1%BB%A7&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/1b71782c5e2244fed1c12f1f6d680753/tenor.gif\", \n" +
            "      \"name\": \"bu\\u1ed3n ng\\u1ee7\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"xin ch\\u00e0o\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=xin%20ch%C3%A0o&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/8ff9e524e8db5b070c71d009e7373872/tenor.gif\", \n" +
            "      \"name\": \"xin ch\\u00e0o\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u00f4m\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C3%B4m&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/2a77a5e7df9dff6d345dc3106dcc1ab6/tenor.gif\", \n" +
            "      \"name\": \"\\u00f4m\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u0111\\u01b0\\u1ee3c\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C4%91%C6%B0%E1%BB%A3c&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/9d48fd6fa9a2def83d0e0d8989f8d6f2/tenor.gif\", \n" +
            "      \"name\": \"\\u0111\\u01b0\\u1ee3c\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"la\\u0300m \\u01a1n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=la%CC%80m%20%C6%A1n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/4aabd619b2e3273bc58594dfc00ccf50/tenor.gif\", \n" +
            "      \"name\": \"la\\u0300m \\u01a1n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"ca\\u0309m \\u01a1n\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=ca%CC%89m%20%C6%A1n&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/cdc415d7af5d67f5c3bf333b668c8b69/tenor.gif\", \n" +
            "      \"name\": \"ca\\u0309m \\u01a1n\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"nh\\u1edb em\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=nh%E1%BB%9B%20em&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/578079cc0d23a71797f5d407b4613196/tenor.gif\", \n" +
            "      \"name\": \"nh\\u1edb em\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"nh\\u00e1y m\\u1eaft\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=nh%C3%A1y%20m%E1%BA%AFt&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/7af5d3bfe47ccbb0629482260ac9803c/tenor.gif\", \n" +
            "      \"name\": \"nh\\u00e1y m\\u1eaft\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"sao c\\u0169ng \\u0111\\u01b0\\u1ee3c\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=sao%20c%C5%A9ng%20%C4%91%C6%B0%E1%BB%A3c&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/24b675ef2ee804009eb9bb4bd6b2a7b5/tenor.gif\", \n" +
            "      \"name\": \"sao c\\u0169ng \\u0111\\u01b0\\u1ee3c\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"\\u0111\\u00f3i\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=%C4%91%C3%B3i&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/c8d52dce3caf925f741931c15bc22cfb/tenor.gif\", \n" +
            "      \"name\": \"\\u0111\\u00f3i\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"nh\\u1ea3y\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=nh%E1%BA%A3y&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/e52fc82461c3825904087f69fa9b3aff/tenor.gif\", \n" +
            "      \"name\": \"nh\\u1ea3y\"\n" +
            "    }, \n" +
            "    {\n" +
            "      \"searchterm\": \"phi\\u00ea\\u0300n ph\\u01b0\\u0301c\", \n" +
            "      \"path\": \"https://api.tenor.com/v1/search?tag=phi%C3%AA%CC%80n%20ph%C6%B0%CC%81c&locale=vi&key=YOUR_TENOR_API_KEY\", \n" +
            "      \"image\": \"https://media.tenor.com/images/aec8269ffed6d5b71b66b2f9f5dbc269/tenor.gif\", \n" +
            "      \"name\": \"phi\\u00ea\\u0300n ph\\u01b0\\u0301c\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    /**
     * Endpoint for the first pack that buildPacks adds itself. Because it contains '?', an enabled
     * filter turns it into trending?searchfilter=sticker&key=....
     */
    private static final String TRENDING_GIF_PATH = "https://api.tenor.com/v1/trending?key=" + TenorUtils.KEY;
    /**
     * Name of the pack at index 0 and its key in the keyword-to-path map; that pack's label is
     * "#trending" and its image is an empty string.
     */
    private static final String TRENDING_KEYWORD = "trending";


    /**
     * Socket factory using the default trust manager that enables TLSv1.1 and TLSv1.2 on every socket
     */
    public static class TLSSocketFactory extends SSLSocketFactory {
        /**
         * Socket factory of a TLS SSLContext built on the default trust managers; every
         * createSocket override forwards to it and then narrows the protocols.
         */
        private SSLSocketFactory delegate;
        /**
         * Holds the validated trust manager array so getTrustManager can hand OkHttp the same
         * trust manager the context was initialised with, which OkHttp takes alongside this
         * factory.
         */
        private TrustManager[] trustManagers;

        /**
         * Builds the delegate once per instance, and fetchJson creates a new instance for each
         * request. Checked exceptions signal a missing algorithm or key store problem.
         * IllegalStateException is thrown if the defaults are not exactly one X509TrustManager.
         */
        public TLSSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // Expect exactly one X509TrustManager from the default TrustManagerFactory
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // This check guarantees the cast in getTrustManager succeeds; two managers, or one
            // that is not X509, stop construction here. The IllegalStateException is unchecked and
            // is not among the exceptions fetchJson catches, so it reaches fetchJson's callers.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            this.trustManagers = trustManagers;
            // "TLS" selects the protocol family only; the versions actually offered are narrowed
            // per socket by enableTls.
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider choose its default source.
            context.init(null, trustManagers, null);
            this.delegate = context.getSocketFactory();
        }

        /**
         * Only SSLSocket instances are changed; a plain Socket from the delegate passes through
         * untouched. setEnabledProtocols replaces the socket's default list, so any version other
         * than these two is switched off on that socket.
         */
        private static void enableTls(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
            }
        }

        /**
         * Returns element 0, which the constructor has verified is an X509TrustManager.
         */
        public final X509TrustManager getTrustManager() {
            return (X509TrustManager) this.trustManagers[0];
        }

        /**
         * Cipher suite queries go straight to the delegate; only the enabled protocol versions
         * differ from it.
         */
        @Override
        public final String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public final String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        /**
         * Layers TLS over an already connected socket s, and autoClose decides whether closing the
         * TLS socket also closes s. Protocols are set before the socket is returned, so the
         * handshake, which starts on first I/O or startHandshake, uses only these versions.
         */
        @Override
        public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            Socket socket = this.delegate.createSocket(s, host, port, autoClose);
            enableTls(socket);
            return socket;
        }

        /**
         * This and the following connected overloads open the connection through the delegate and
         * set the protocols before handing the socket back, so no handshake can run with the
         * platform's default list.
         */
        @Override
        public final Socket createSocket(String host, int port) throws IOException {
            Socket socket = this.delegate.createSocket(host, port);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(InetAddress host, int port) throws IOException {
            Socket socket = this.delegate.createSocket(host, port);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket socket = this.delegate.createSocket(address, port, localAddress, localPort);
            enableTls(socket);
            return socket;
        }

        @Override
        public final Socket createSocket() throws IOException {
            // The socket is created unconnected; the protocols set now still apply when it is
            // connected later.
            Socket socket = this.delegate.createSocket();
            enableTls(socket);
            return socket;
        }
    }

    /**
     * Performs a blocking GET and returns the parsed body. A non-2xx status yields an empty
     * JSONObject, as do key store or algorithm failures while building the factory. Network
     * failures surface as IOException and a non-JSON body as JSONException. Callers end up
     * treating an empty object like an exception, because getJSONArray on it throws JSONException.
     */
    static JSONObject fetchJson(String url) throws IOException, JSONException {
        Response response;
        try {
            // A new factory and client are built on every call, so requests share no connection
            // pool or cache.
            TLSSocketFactory tLSSocketFactory = new TLSSocketFactory();
            X509TrustManager trustManager = tLSSocketFactory.getTrustManager();
            if (trustManager != null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // OkHttp checks server certificates with this trust manager, so it must be the one
                // the factory's SSLContext was built with.
                builder.sslSocketFactory(tLSSocketFactory, trustManager);
                OkHttpClient client = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                // execute() runs the call synchronously on the current thread; on Android's main
                // thread network access throws NetworkOnMainThreadException, which is why
                // registerShare calls this from an AsyncTask background thread.
                response = client.newCall(requestBuilder.build()).execute();
            } else {
                return new JSONObject();
            }
        } catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        // On success the whole body is read into a string and parsed as a JSON object; a JSON
        // array or other non-object body throws JSONException.
        if (response.isSuccessful()) {
            return new JSONObject(response.body().string());
        }
        // Unsuccessful responses are closed here before the empty object is returned.
        response.close();
        return new JSONObject();
    }

    /**
     * Builds categories without network access from the cached JSON, or from
     * DEFAULT_CATEGORY_CACHE when the cache is empty. It never returns null: unparsable cached
     * text or a malformed tag gives an empty pack array and an empty map. A successful result has
     * the same shape as fetchCategories, with the trending pack first.
     */
    public static Pair<IPack[], HashMap<String, String>> loadCategories(Context context) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        String cacheList = pref.getString("tenor_cache_list_categories", "");
        // TextUtils.isEmpty covers both a missing key, which reads as the default "", and an empty
        // stored string.
        if (TextUtils.isEmpty(cacheList)) {
            cacheList = DEFAULT_CATEGORY_CACHE;
        }
        JSONObject categoriesJsonObject = null;
        try {
            categoriesJsonObject = new JSONObject(cacheList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null here means the stored text was not valid JSON; in that case the empty pair is
        // returned without trying DEFAULT_CATEGORY_CACHE.
        if (categoriesJsonObject == null) {
            return new Pair<>(new IPack[0], new HashMap<>());
        }
        try {
            // getJSONArray throws when "tags" is missing, and buildPacks throws on any entry
            // lacking searchterm, image or path, so one bad entry discards every category.
            return buildPacks(context, categoriesJsonObject.getJSONArray("tags"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return new Pair<>(new IPack[0], new HashMap<>());
        }
    }

    /**
     * @return category of keywords returned by API if success, otherwise null
     */
    public static Pair<IPack[], HashMap<String, String>> fetchCategories(Context context) {
        // The locale is fixed to vi_VN; with the filter enabled the query becomes
        // categories?searchfilter=sticker&key=....
        String categoriesPath = applyStickerFilter(context, String.format(
                "https://api.tenor.com/v1/categories?key=%1$s&locale=vi_VN", KEY));
        JSONObject categoriesJsonObject = null;
        try {
            // An IO failure and a non-JSON body are both swallowed here, leaving the variable null
            // so the method returns null.
            categoriesJsonObject = fetchJson(categoriesPath);
        } catch (IOException | JSONException e) {

        }
        // An empty object from fetchJson (non-2xx reply) passes this check; it then fails on
        // getJSONArray below and also yields null.
        if (categoriesJsonObject == null) {
            return null;
        }

        // Update category of keywords
        try {
            JSONArray packsMap = categoriesJsonObject.getJSONArray("tags");
            // The cache is written, subject to the time check in saveCategoriesCache, before the
            // packs are built, so a reply whose tags buildPacks later rejects is still stored. The
            // whole reply is stored, so loadCategories reads the same "tags" array later.
            saveCategoriesCache(context, categoriesJsonObject.toString());
            return buildPacks(context, packsMap);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Searches free text and returns stickers, ranked by parseSearchResults. On IO or JSON failure
     * it returns an empty array rather than null.
     */
    public static ISticker[] searchStickers(Context context, String keyword) {
        // Uri.encode percent-encodes the keyword, so spaces and diacritics travel safely in the q
        // parameter; contentfilter and media_filter are fixed for every search.
        String searchPath = applyStickerFilter(context, String.format(
                "https://api.tenor.com/v1/search?locale=vi_VN&q=%1$s&key=%2$s&limit=%3$s&contentfilter=high&media_filter=minimal",
                Uri.encode(keyword), KEY, LIMIT_RESULTS));
        JSONObject searchJsonObject = null;
        try {
            searchJsonObject = fetchJson(searchPath);
        } catch (IOException | JSONException e) {

        }
        JSONArray results = null;
        try {
            // If the fetch failed, searchJsonObject is still null and this throws
            // NullPointerException, which the catch turns into an empty array. An empty object
            // from fetchJson throws JSONException here and ends the same way.
            results = searchJsonObject.getJSONArray("results");
            // Only the ranking uses the trimmed keyword; the query sent carried the untrimmed
            // text. For example " dance " is sent as %20dance%20 but ranked against "dance".
            return parseSearchResults(results, keyword.trim());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return new ISticker[0];
        }
    }

    /**
     * Loads the stickers for a path taken from the keyword-to-path map. The url must already
     * contain a query string, since parameters are appended with '&': ".../trending?key=K" becomes
     * ".../trending?key=K&limit=50&media_filter=minimal". An IO or JSON failure, including a
     * single malformed result, yields an empty array.
     */
    public static ISticker[] fetchStickersFromUrl(String url) {
        try {
            JSONObject jsonObject = fetchJson(url + "&limit=" + LIMIT_RESULTS + "&media_filter=minimal");
            return parseStickers(jsonObject.getJSONArray("results"));
        }
        catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return new ISticker[0];
    }

    // Helper methods to parse json data to stickers
    /**
     * Build categories from json input
     */
    private static Pair<IPack[], HashMap<String, String>> buildPacks(Context context, JSONArray packsMap) throws JSONException {
        // Holds one more slot than there are tags, for the trending pack at index 0; 3 tags give 4
        // packs, trending first, then the tags in JSON order.
        IPack[] packs = new IPack[packsMap.length() + 1];
        // Keys come from each pack's getName(); if two packs report the same name, the pack array
        // keeps both but the map keeps only the later path.
        HashMap<String, String> keywordPathMap = new HashMap<>();

        int keywordPathIndex = 0;
        packs[keywordPathIndex] = new IPack(TRENDING_KEYWORD, "", "#" + TRENDING_KEYWORD);
        // Stored paths already have the sticker filter applied, so they are passed to
        // fetchStickersFromUrl as they are.
        keywordPathMap.put(TRENDING_KEYWORD, applyStickerFilter(context, TRENDING_GIF_PATH));
        keywordPathIndex++;

        // keywordPathIndex stays at i + 1 throughout the loop, which places each tag one slot
        // after its JSON position.
        for (int i = 0; i < packsMap.length(); i++) {
            JSONObject pack = packsMap.getJSONObject(i);
            packs[keywordPathIndex] =
                    new IPack(
                            pack.getString("searchterm"),
                            pack.getString("image"),
                            "#" + pack.getString("searchterm"));
            // The filter is evaluated when packs are built, so a change in RemoteSettings only
            // reaches these paths once the packs are rebuilt.
            keywordPathMap.put(packs[keywordPathIndex].getName(),
                    applyStickerFilter(context, pack.getString("path")));
            keywordPathIndex++;
        }
        return new Pair<>(packs, keywordPathMap);
    }

    /**
     * Parse urls from json result
     */
    private static ISticker parseSticker(JSONObject gifJsonObject) throws JSONException {
        // Throws JSONException when id, media, tinygif, gif or dims is missing. The exception
        // propagates out of parseStickers and parseSearchResults, and their callers then return an
        // empty array for the whole list.
        String id = gifJsonObject.getString("id");
        JSONArray mediaArray = gifJsonObject.getJSONArray("media");
        // An empty media array is treated like missing data.
        if (mediaArray.length() <= 0)
            throw new JSONException("Data error");
        // Only the first media entry is read; any further entries are ignored.
        JSONObject mediaJsonObject = mediaArray.getJSONObject(0);
        // The tinygif URL becomes the short URL and the gif URL the long one; the dimensions below
        // are also taken from tinygif, not from gif.
        String shortUrl = mediaJsonObject.getJSONObject("tinygif").getString("url");
        String longUrl = mediaJsonObject.getJSONObject("gif").getString("url");
        JSONArray dimens = mediaJsonObject.getJSONObject("tinygif").getJSONArray("dims");

        // The first two dims entries go to the first two constructor arguments; a dims array with
        // fewer than two entries throws JSONException.
        return new ISticker(dimens.getInt(0), dimens.getInt(1), id, longUrl, shortUrl);
    }

    /**
     * Parse a list of stickers from json result
     */
    private static ISticker[] parseStickers(JSONArray gifArray) throws JSONException {
        if (gifArray == null) {
            return new ISticker[0];
        }
        // The output keeps the server order one to one; one bad element throws, and no partial
        // array is returned.
        ISticker[] resultList = new ISticker[gifArray.length()];
        for (int i = 0; i < gifArray.length(); i++) {
            resultList[i] = parseSticker(gifArray.getJSONObject(i));
        }
        return resultList;
    }

    /**
     * Parse a list of stickers from json result, results whose title contains the keyword first
     */
    private static ISticker[] parseSearchResults(JSONArray gifArray, String keyword) throws JSONException {
        if (gifArray == null) {
            return new ISticker[0];
        }
        // Titles are taken from each result's itemurl rather than from a title field.
        List<ISticker> tempList = new ArrayList<>();
        // Counts the matches seen so far; it is also the index where the next match is inserted.
        int placeHolder = 0;
        for (int i = 0; i < gifArray.length(); i++) {
            JSONObject gifJsonObject = gifArray.getJSONObject(i);
            boolean similarResult = false;
            try {
                // Decoding turns percent escapes back into characters so accented keywords can
                // match the title. UTF-8 is always available, yet the checked exception still has
                // to be caught.
                String itemUrl = URLDecoder.decode(gifJsonObject.getString("itemurl"), StandardCharsets.UTF_8.name());
                // The title is the last path segment up to its final hyphen:
                // ".../view/happy-dance-gif-12345" gives "happy-dance-gif", which becomes "happy
                // dance gif" after the replace.
                String title = itemUrl.substring(itemUrl.lastIndexOf("/") + 1, itemUrl.lastIndexOf("-"));
                title = title.replace("-", " ");

                // Matches whole words at the start, middle or end of the title, and the comparison
                // is case-sensitive. "dance" matches "happy dance gif" but "dan" does not. A title
                // equal to the keyword alone fits none of the three forms.
                if (title.startsWith(keyword + " ") || title.contains(" " + keyword + " ") ||
                        title.endsWith(" " + keyword)) {
                    similarResult = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each result is parsed whether or not its title matched; a parse failure here ends
            // the whole search with an exception.
            ISticker gifItem = parseSticker(gifArray.getJSONObject(i));

            // Matching results go to the top of the list, keeping their order
            if (similarResult) {
                // Results A (no match), B (match), C (match) and D (no match) build [A], then [B,
                // A], then [B, C, A], then [B, C, A, D].
                tempList.add(placeHolder, gifItem);
                placeHolder++;
            } else {
                tempList.add(gifItem);
            }
        }

        ISticker[] resultList = new ISticker[tempList.size()];
        for (int i = 0; i < tempList.size(); i++) {
            resultList[i] = tempList.get(i);
        }
        return resultList;
    }

    /**
     * Adds searchfilter=sticker when RemoteSettings enables it and otherwise returns the path
     * unchanged. With a query present the parameter goes right after '?': "search?q=x" becomes
     * "search?searchfilter=sticker&q=x". Without a query it is appended as the only parameter.
     */
    private static String applyStickerFilter(Context context, String path) {
        RemoteSettings remoteSettings = RemoteSettings.getInstance(context);
        if (remoteSettings.isStickerFilterEnabled(context)) {
            if (path.indexOf('?') != -1 ) {
                // String.replace substitutes every '?', so a path holding more than one gets the
                // parameter inserted at each of them.
                path = path.replace("?", "?searchfilter=sticker&");
            } else {
                path = path + "?searchfilter=sticker";
            }
        }

        return path;
    }

    /**
     * Reports a shared sticker to the registershare endpoint in the background and does not wait
     * for the outcome. The reply is parsed and dropped, and IO or JSON errors are ignored. id and
     * q are formatted straight into the query string, and the sticker filter is not applied.
     */
    public static void registerShare(final String id, final String q) {
        AsyncTask<Void, Void, Void> registerTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String path = String.format("https://api.tenor.com/v1/registershare?key=%1$s&id=%2$s&q=%3$s",
                            KEY, id, q);
                    fetchJson(path).toString();
                } catch (IOException | JSONException e) {
                }
                return null;
            }
        };
        // execute schedules doInBackground on a background thread, so the blocking fetchJson call
        // stays off the caller's thread.
        registerTask.execute();
    }

    /**
     * Stores the categories JSON only when more than a day has passed since the value read from
     * last_update_categories_cache. That value is read with getInt and defaults to 0, so with
     * nothing stored the difference is the current epoch time in milliseconds and the write goes
     * ahead. apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    public static void saveCategoriesCache(Context context, String listCategories) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);

        int lastDate = pref.getInt("last_update_categories_cache", 0);

        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int; it is widened to long for the
        // comparison with currentTimeMillis.
        if (System.currentTimeMillis() - lastDate > 24 * 60 * 60 * 1000) {
            pref.edit().putString("tenor_cache_list_categories", listCategories).apply();
        }
    }
}
