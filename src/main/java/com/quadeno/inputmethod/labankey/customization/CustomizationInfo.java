/*
 * Holds one keyboard customization (background, sound, effect, key shape, colors and font) as
 * public fields, and converts it between forms: JSON through toJson and fromJson, Android Parcels
 * through writeToParcel and CREATOR, and a ThemeInfo through toThemeInfo. Incoming JSON passes
 * through a Translator chosen by PLATFORM. The base Translator returns every value unchanged,
 * while IOSTranslator rescales numbers and maps effect, sound and font names through fixed tables.
 * Parcels carry customId and themeId as two longs followed by the toJson string, so write and read
 * order must match. Build and parse errors are printed, not thrown, which can leave objects partly
 * filled.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fields are public and mutable and no method synchronizes; sameAs, not equals, is the comparison
 * this class provides.
 */
public class CustomizationInfo implements Parcelable{

    /**
     * Source platform of incoming JSON; fromJsonForPlatform uses it only to pick IOSTranslator for
     * IOS and the identity Translator otherwise.
     */
    public enum PLATFORM {
        ANDROID,
        IOS;

        public final boolean isIos() {
            return this == IOS;
        }

        /**
         * Only code 2 maps to IOS; every other int, including 0, 1 and negatives, falls back to
         * ANDROID, so unknown codes are parsed without scaling.
         */
        public static PLATFORM fromCode(int code) {
            switch (code) {
                case 2:
                    return IOS;
                default:
                    return ANDROID;
            }
        }

    }

    public int bgColor;
    public String bgUri;
    /**
     * Written to JSON and read back only when bgUri is non-empty; from iOS input it is rescaled by
     * toBgOverlay.
     */
    public int bgOverlay;
    public String sound;
    public String fancyEffect;
    public String snapshot;
    /**
     * customId and themeId are not part of the toJson output; they travel only as the two leading
     * longs of a Parcel, and customId becomes the ThemeInfo id.
     */
    public long customId;
    public long themeId;
    public int suggestionBgColor;
    public int suggestionTextColor;
    public int popupBgColor;
    public int popupTextColor;
    public int keySize;
    public int keyRadius;
    public int shadowSize;
    public int keyStrokeSize;
    public String font;
    public int textSize;
    public int keyBgColor;
    public int keyTextColor;
    public int keyStrokeColor;

    /**
     * When false, toJson omits the funcKey object, so the three funcKey colors are not serialized;
     * fromJsonForPlatform sets it true only after a funcKey object parses fully.
     */
    public boolean hasFuncKey = false;
    public int funcKeyBgColor;
    public int funcKeyTextColor;
    public int funcKeyStrokeColor;
	
	/**
	 * Same rule as hasFuncKey, applied to the spaceKey object and its three colors.
	 */
	public boolean hasSpaceKey = false;
    public int spaceKeyBgColor;
    public int spaceKeyTextColor;
    public int spaceKeyStrokeColor;

    public CustomizationInfo() {}

    /**
     * Copies every field one by one, including both flags; a new field must be added here and also
     * to sameAs, toJson and fromJsonForPlatform, or copies and round trips will lose it.
     */
    public CustomizationInfo(CustomizationInfo source) {
        this.customId = source.customId;
        this.themeId = source.themeId;
        this.bgUri = source.bgUri;
        this.bgColor = source.bgColor;
        this.bgOverlay = source.bgOverlay;
        this.sound = source.sound;
        this.fancyEffect = source.fancyEffect;
        this.snapshot = source.snapshot;
        this.keySize = source.keySize;
        this.keyRadius = source.keyRadius;
        this.shadowSize = source.shadowSize;
        this.keyStrokeSize = source.keyStrokeSize;
        this.font = source.font;
        this.textSize = source.textSize;
        this.keyBgColor = source.keyBgColor;
        this.keyTextColor = source.keyTextColor;
        this.keyStrokeColor = source.keyStrokeColor;

        this.hasFuncKey = source.hasFuncKey;
        this.funcKeyBgColor = source.funcKeyBgColor;
        this.funcKeyTextColor = source.funcKeyTextColor;
        this.funcKeyStrokeColor = source.funcKeyStrokeColor;
		
		this.hasSpaceKey = source.hasSpaceKey;
        this.spaceKeyBgColor = source.spaceKeyBgColor;
        this.spaceKeyTextColor = source.spaceKeyTextColor;
        this.spaceKeyStrokeColor = source.spaceKeyStrokeColor;

        this.suggestionBgColor = source.suggestionBgColor;
        this.suggestionTextColor = source.suggestionTextColor;
        this.popupBgColor = source.popupBgColor;
        this.popupTextColor = source.popupTextColor;
    }

    /**
     * Overwrites the background, key, popup, suggestion, effect and sound fields with fixed values
     * and returns this for chaining; shadowSize, font, bgOverlay, snapshot, both ids and all
     * funcKey and spaceKey fields keep what they had.
     */
    public final CustomizationInfo resetToDefaults(Context context) {
        bgUri = "";
        bgColor = -14575885;
        keyTextColor = -1;
        keySize = 10;
        keyBgColor = 855638015;
        textSize = 50;
        keyRadius = 4;
        keyStrokeColor = -1;
        keyStrokeSize = 0;

        popupBgColor = -11562012;
        suggestionBgColor = 845184395;
        suggestionTextColor = -1;
        popupTextColor = -1;

        fancyEffect = "Off";
        // Sound comes from the user's setting, read through SettingsValues from the default
        // SharedPreferences, so the result depends on the given context.
        sound = SettingsValues.getSound(context, PreferenceManager.getDefaultSharedPreferences(context));
        return this;
    }

    /**
     * Builds a fresh ThemeInfo on each call; for customId 42 the id becomes "42", and the snapshot
     * string is used as the thumbnail.
     */
    public ThemeInfo toThemeInfo() {
        ThemeInfo t = new ThemeInfo();
        t.typeId = CustomizationThemeObject.customizationId;
        t.id = String.valueOf(customId);
        t.name = "Custom";
        t.thumbnail = snapshot;
        t.versionCode = 198;
        t.themeId = themeId;
        return t;
    }

    /**
     * Compares field by field, with strings going through TextUtils.equals so that two nulls
     * match; themeId, bgOverlay and snapshot are not compared. other must be non-null, since its
     * fields are read directly.
     */
    public boolean sameAs(CustomizationInfo other) {
        return customId == other.customId &&
            TextUtils.equals(bgUri, other.bgUri) &&
            bgColor == other.bgColor &&
            TextUtils.equals(sound, other.sound) &&
            TextUtils.equals(fancyEffect, other.fancyEffect) &&
            suggestionBgColor == other.suggestionBgColor && suggestionTextColor == other.suggestionTextColor &&
            popupBgColor == other.popupBgColor && popupTextColor == other.popupTextColor &&
            keySize == other.keySize &&
            keyRadius == other.keyRadius &&
            shadowSize == other.shadowSize &&
            keyStrokeSize == other.keyStrokeSize &&
            TextUtils.equals(font, other.font) &&
            textSize == other.textSize &&
            keyBgColor == other.keyBgColor && keyTextColor == other.keyTextColor && keyStrokeColor == other.keyStrokeColor &&
            hasFuncKey == other.hasFuncKey &&
            funcKeyBgColor == other.funcKeyBgColor && funcKeyTextColor == other.funcKeyTextColor && funcKeyStrokeColor == other.funcKeyStrokeColor
			&&
			hasSpaceKey == other.hasSpaceKey &&
            spaceKeyBgColor == other.spaceKeyBgColor && spaceKeyTextColor == other.spaceKeyTextColor && spaceKeyStrokeColor == other.spaceKeyStrokeColor;
    }

    /**
     * Builds the nested layout that fromJsonForPlatform reads: top-level background, sound, fancy
     * and snapshot values, then suggestion, popup and key objects, with funcKey and spaceKey
     * nested inside key.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            // version is written, but fromJsonForPlatform never reads it.
            root.put("version", 1);
            root.put("bgColor", bgColor);
            // bgOverlay is written only with a non-empty bgUri, matching the reader, which looks
            // for bgOverlay only when bgUri is present.
            if (!TextUtils.isEmpty(bgUri)) {
                root.put("bgUri", bgUri);
                root.put("bgOverlay", bgOverlay);
            }
            // Empty or null strings are omitted, so on reading the target field is left unchanged
            // rather than cleared.
            if (!TextUtils.isEmpty(sound)) {
                root.put("sound", sound);
            }
            if (!TextUtils.isEmpty(fancyEffect)) {
                root.put("fancy", fancyEffect);
            }
            if(!TextUtils.isEmpty(snapshot)){
                root.put("snapshot", snapshot);
            }

            JSONObject suggestion = new JSONObject();
            suggestion.put("bgColor", suggestionBgColor);
            suggestion.put("textColor", suggestionTextColor);
            root.put("suggestion", suggestion);

            JSONObject popup = new JSONObject();
            popup.put("bgColor", popupBgColor);
            popup.put("textColor", popupTextColor);
            root.put("popup", popup);

            JSONObject key = new JSONObject();
            key.put("radius", keyRadius);
            key.put("size", keySize);
            key.put("shadowSize", shadowSize);
            key.put("strokeSize", keyStrokeSize);

            if (!TextUtils.isEmpty(font)) {
                key.put("font", font);
            }

            key.put("textSize", textSize);
            key.put("bgColor", keyBgColor);
            key.put("textColor", keyTextColor);
            key.put("strokeColor", keyStrokeColor);

            if (hasFuncKey) {
                JSONObject funcKey = new JSONObject();
                funcKey.put("bgColor", funcKeyBgColor);
                funcKey.put("textColor", funcKeyTextColor);
                funcKey.put("strokeColor", funcKeyStrokeColor);
                key.put("funcKey", funcKey);
            }
			
			if (hasSpaceKey) {
                JSONObject spaceKey = new JSONObject();
                spaceKey.put("bgColor", spaceKeyBgColor);
                spaceKey.put("textColor", spaceKeyTextColor);
                spaceKey.put("strokeColor", spaceKeyStrokeColor);
                key.put("spaceKey", spaceKey);
            }

            root.put("key", key);
        } catch (Throwable throwable){
            // A failure is printed and the partly built root is still returned; callers get no
            // error signal.
            throwable.printStackTrace();
        }
        return root;
    }

    /**
     * Parses with the identity Translator, for JSON produced by toJson on Android.
     */
    public void fromJson(JSONObject root) throws JSONException {
        fromJsonForPlatform(root, PLATFORM.ANDROID);
    }

    /**
     * Reads into this object in place. Optional keys that are missing leave the current field
     * values untouched, while hasFuncKey and hasSpaceKey are reassigned whenever parsing reaches
     * them. bgColor, key, and the key's radius, size, strokeSize, textSize, bgColor, textColor,
     * strokeColor and shadowSize are required: if one is absent the exception is printed and
     * parsing stops, keeping every field assigned before it. Errors are caught and printed here
     * rather than propagated.
     */
    public void fromJsonForPlatform(JSONObject root, PLATFORM platform) throws JSONException {
        try {

            Translator t;

            if (platform.isIos()) {
                t = new IOSTranslator();
            } else { //ANDROID
                t = new Translator();
            }


            // Read before anything else, so JSON without bgColor changes no field at all.
            bgColor = root.getInt("bgColor");

            if (root.has("bgUri")) {
                bgUri = root.getString("bgUri");
                // bgOverlay is required once bgUri exists; without it, bgUri has already been
                // updated but the rest of the parse is skipped.
                bgOverlay = t.toBgOverlay(root.getInt("bgOverlay"));
            }

            if (root.has("snapshot")) {
                snapshot = root.getString("snapshot");
            }

            if (root.has("sound")) {
                // With IOSTranslator, an unmapped sound name yields null here.
                sound = t.toSound(root.getString("sound"));
            }

            if (root.has("fancy")) {
                fancyEffect = t.toEffect(root.getString("fancy"));
            }

            if (root.has("suggestion")) {
                JSONObject suggestion = root.getJSONObject("suggestion");
                suggestionBgColor = suggestion.getInt("bgColor");
                suggestionTextColor = suggestion.getInt("textColor");
            }
            if (root.has("popup")) {
                JSONObject popup = root.getJSONObject("popup");
                popupBgColor = popup.getInt("bgColor");
                popupTextColor = popup.getInt("textColor");
            }

            // key is required, and the read order inside it matters: shadowSize is read last, so
            // if it is missing the parse aborts after the key colors have already been stored.
            JSONObject key = root.getJSONObject("key");
            keyRadius = t.toCornerRadius(key.getInt("radius"));
            keySize = t.toKeySize(key.getInt("size"));
            keyStrokeSize = t.toStrokeSize(key.getInt("strokeSize"));

            if (key.has("font")) {
                font = t.toFont(key.getString("font"));
            }

            textSize = t.toTextSize(key.getInt("textSize"));
            keyBgColor = key.getInt("bgColor");
            keyTextColor = key.getInt("textColor");
            keyStrokeColor = key.getInt("strokeColor");

            shadowSize = t.toShadowRadius(key.getInt("shadowSize"));

            // funcKey is looked up inside key first and at the root second, so a layout that
            // places it at the top level is also accepted; toJson always writes it inside key.
            if (key.has("funcKey") || root.has("funcKey")) {
                JSONObject funcKeyInfo;
                if(key.has("funcKey")){
                    funcKeyInfo = key.getJSONObject("funcKey");
                }
                else {
                    funcKeyInfo = root.getJSONObject("funcKey");
                }
                funcKeyBgColor = funcKeyInfo.getInt("bgColor");
                funcKeyTextColor = funcKeyInfo.getInt("textColor");
                funcKeyStrokeColor = funcKeyInfo.getInt("strokeColor");
                // Set only after all three colors parse; if one is missing, the exception skips
                // this line and hasFuncKey keeps its previous value.
                hasFuncKey = true;
            } else {
                hasFuncKey = false;
            }

            // Same lookup order and failure behavior as funcKey, applied to spaceKey.
            if (key.has("spaceKey") || root.has("spaceKey")) {
                JSONObject spaceKeyInfo;
                if(key.has("spaceKey")){
                    spaceKeyInfo = key.getJSONObject("spaceKey");
                }
                else {
                    spaceKeyInfo = root.getJSONObject("spaceKey");
                }
                spaceKeyBgColor = spaceKeyInfo.getInt("bgColor");
                spaceKeyTextColor = spaceKeyInfo.getInt("textColor");
                spaceKeyStrokeColor = spaceKeyInfo.getInt("strokeColor");
                hasSpaceKey = true;
            } else {
                hasSpaceKey = false;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Identity mapping used for Android input: every method returns its argument, so values
     * written by toJson read back unchanged. The methods are package-private and are overridden by
     * IOSTranslator.
     */
    public static class Translator {
        /**
         * Read by IOSTranslator's numeric conversions to decide whether to log each input;
         * toEffect and toSound log regardless of it.
         */
        static boolean logEnabled = true;

        int toBgOverlay(int other) { return other; }
        int toKeySize(int other) { return other; }
        int toStrokeSize(int other) { return other; }
        int toCornerRadius(int other){ return other; }

        int toShadowRadius(int other) {
            return other;
        }

        int toTextSize(int other) {
            return other;
        }

        String toEffect(String other) {
            return other;
        }

        String toSound(String other) {
            return other;
        }

        String toFont(String other) { return other; }
    }

    /**
     * Converts iOS-side values. Each number is multiplied by a factor, divided by 100 and rounded
     * up with Math.ceil. Names go through static lookup tables that are filled once when the class
     * loads, and lookups are exact and case-sensitive.
     */
    public static class IOSTranslator extends Translator {

		/**
		 * Maps an iOS effect name to a local effect name; several names map to "Off".
		 */
		private static HashMap<String, String> effectMap = new HashMap<String, String>();
		
		/**
		 * Maps an iOS sound name to a local sound name; names absent here make toSound return
		 * null.
		 */
		private static HashMap<String, String> soundMap = new HashMap<String, String>();

		/**
		 * Maps an iOS font name to a font asset path; entries mapped to the empty string behave
		 * like unknown names and yield no font.
		 */
		private static HashMap<String, String> fontMap = new HashMap<String, String>();
		
        static {

			effectMap.put("none", "Off");
            effectMap.put("ripple", "ripple");
            effectMap.put("bubbleup", "bubble up");
            effectMap.put("firework", "fireworks");
            effectMap.put("fireworks", "fireworks");
            effectMap.put("heart", "heart");
            effectMap.put("petal", "petal");
            effectMap.put("flash", "flash");
            effectMap.put("firefly", "Off");
            effectMap.put("circuit", "Off");

			soundMap.put("tock", "tock");
			soundMap.put("ios", "ip");
			soundMap.put("android", "android");
			soundMap.put("bubble", "bubble");
			soundMap.put("drop", "water2");
			soundMap.put("htc", "htc");
			soundMap.put("laptop", "laptop");
			soundMap.put("menu", "menu");
			soundMap.put("opp", "opp");
			soundMap.put("sam", "sam");
			soundMap.put("sony", "sony");
			soundMap.put("waterdrop", "water");
			soundMap.put("wood", "wood");
			soundMap.put("wp7", "wp");
			
			fontMap.put("AmericanTypewriter", "fonts/roboto_slab.ttf");
			fontMap.put("AmericanTypewriter-Bold", "fonts/college_block.otf");
			fontMap.put("AmericanTypewriter-Condensed", "fonts/cour.ttf");
			fontMap.put("AmericanTypewriter-CondensedBold", "fonts/college_block.otf");
			fontMap.put("AmericanTypewriter-CondensedLight", "fonts/cour.ttf");
			fontMap.put("AmericanTypewriter-Light", "fonts/cour.ttf");
			fontMap.put("AmericanTypewriter-Semibold", "fonts/college_block.otf");
			fontMap.put("Arial-BoldItalicMT", "fonts/roboto_italic.ttf");
			fontMap.put("Arial-BoldMT", "fonts/roboto_bold.ttf");
			fontMap.put("Arial-ItalicMT", "fonts/roboto_italic.ttf");
			fontMap.put("ArialMT", "fonts/roboto.ttf");
			fontMap.put("AvenirNext-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("AvenirNext-BoldItalic", "fonts/roboto_italic.ttf");
			fontMap.put("AvenirNext-DemiBold", "fonts/roboto_bold.ttf");
			fontMap.put("AvenirNext-DemiBoldItalic", "fonts/roboto_italic.ttf");
			fontMap.put("AvenirNext-Heavy", "fonts/minecrafter.ttf");
			fontMap.put("AvenirNext-HeavyItalic", "fonts/roboto_italic.ttf");
			fontMap.put("AvenirNext-Italic", "fonts/roboto_italic.ttf");
			fontMap.put("AvenirNext-Medium", "fonts/roboto.ttf");
			fontMap.put("AvenirNext-MediumItalic", "fonts/roboto_italic.ttf");
			fontMap.put("AvenirNext-Regular", "fonts/roboto.ttf");
			fontMap.put("AvenirNext-UltraLight", "fonts/roboto_thin.ttf");
			fontMap.put("AvenirNext-UltraLightItalic", "fonts/roboto_italic.ttf");
			fontMap.put("Baskerville", "fonts/times.ttf");
			fontMap.put("Baskerville-Bold", "fonts/times.ttf");
			fontMap.put("Baskerville-BoldItalic", "fonts/utm_flamenco.ttf");
			fontMap.put("Baskerville-Italic", "fonts/times.ttf");
			fontMap.put("Baskerville-SemiBold", "fonts/utm_flamenco.ttf");
			fontMap.put("Baskerville-SemiBoldItalic", "fonts/utm_flamenco.ttf");
			fontMap.put("BodoniSvtyTwoITCTT-Bold", "fonts/times.ttf");
			fontMap.put("BodoniSvtyTwoITCTT-Book", "fonts/times.ttf");
			fontMap.put("BodoniSvtyTwoITCTT-BookIta", "fonts/times.ttf");
			fontMap.put("BodoniSvtyTwoOSITCTT-Bold", "fonts/times.ttf");
			fontMap.put("BodoniSvtyTwoOSITCTT-Book", "fonts/times.ttf");
			fontMap.put("BodoniSvtyTwoOSITCTT-BookIt", "fonts/times.ttf");
			fontMap.put("BradleyHandITCTT-Bold", "");
			fontMap.put("ChalkboardSE-Bold", "fonts/comic.ttf");
			fontMap.put("ChalkboardSE-Light", "fonts/comic.ttf");
			fontMap.put("ChalkboardSE-Regular", "fonts/comic.ttf");
			fontMap.put("Cochin", "fonts/times.ttf");
			fontMap.put("Cochin-Bold", "fonts/times.ttf");
			fontMap.put("Cochin-BoldItalic", "fonts/times.ttf");
			fontMap.put("Cochin-Italic", "fonts/times.ttf");
			fontMap.put("Courier", "fonts/cour.ttf");
			fontMap.put("Courier-Bold", "fonts/cour.ttf");
			fontMap.put("Courier-BoldOblique", "fonts/cour.ttf");
			fontMap.put("Courier-Oblique", "fonts/cour.ttf");
			fontMap.put("CourierNewPS-BoldItalicMT", "fonts/cour.ttf");
			fontMap.put("CourierNewPS-BoldMT", "fonts/cour.ttf");
			fontMap.put("CourierNewPS-ItalicMT", "fonts/cour.ttf");
			fontMap.put("CourierNewPSMT", "fonts/cour.ttf");
			fontMap.put("Didot", "fonts/times.ttf");
			fontMap.put("Didot-Italic", "fonts/times.ttf");
			fontMap.put("Futura-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("GeezaPro", "fonts/gothic.ttf");
			fontMap.put("GeezaPro-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("Georgia", "fonts/roboto.ttf");
			fontMap.put("Georgia-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("Georgia-BoldItalic", "fonts/roboto_italic.ttf");
			fontMap.put("Georgia-Italic", "fonts/roboto_italic.ttf");
			fontMap.put("Helvetica", "fonts/helvetica.otf");
			fontMap.put("Helvetica-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("Helvetica-BoldOblique", "fonts/roboto_italic.ttf");
			fontMap.put("Helvetica-Oblique", "fonts/roboto_italic.ttf");
			fontMap.put("HelveticaNeue", "fonts/roboto.ttf");
			fontMap.put("HelveticaNeue-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("HelveticaNeue-BoldItalic", "fonts/roboto_italic.ttf");
			fontMap.put("HelveticaNeue-CondensedBlack", "fonts/roboto_bold.ttf");
			fontMap.put("HelveticaNeue-CondensedBold", "fonts/roboto_bold.ttf");
			fontMap.put("HelveticaNeue-Italic", "fonts/roboto_italic.ttf");
			fontMap.put("HelveticaNeue-Light", "fonts/san_francisco.otf");
			fontMap.put("HelveticaNeue-LightItalic", "fonts/roboto_italic.ttf");
			fontMap.put("HelveticaNeue-Medium", "fonts/roboto.ttf");
			fontMap.put("HelveticaNeue-MediumItalic", "fonts/roboto_italic.ttf");
			fontMap.put("HelveticaNeue-Thin", "fonts/roboto.ttf");
			fontMap.put("HelveticaNeue-UltraLight", "fonts/roboto.ttf");
			fontMap.put("HelveticaNeue-UltraLightItalic", "fonts/roboto_italic.ttf");
			fontMap.put("HoeflerText-Black", "");
			fontMap.put("HoeflerText-BlackItalic", "");
			fontMap.put("HoeflerText-Italic", "");
			fontMap.put("HoeflerText-Regular", "");
			fontMap.put("Kailasa", "fonts/aqua.ttf");
			fontMap.put("Kailasa-Bold", "fonts/lemonmilk.otf");
			fontMap.put("KhmerSangamMN", "fonts/roboto.ttf");
			fontMap.put("KohinoorBangla-Regular", "fonts/roboto.ttf");
			fontMap.put("KohinoorBangla-Semibold", "fonts/roboto_bold.ttf");
			fontMap.put("KohinoorTelugu-Medium", "fonts/peace_sans.otf");
			fontMap.put("KohinoorTelugu-Regular", "fonts/moon.otf");
			fontMap.put("MarkerFelt-Thin", "fonts/bubblegum.ttf");
			fontMap.put("MarkerFelt-Wide", "fonts/bubblegum.ttf");
			fontMap.put("MyanmarSangamMN", "fonts/roboto.ttf");
			fontMap.put("MyanmarSangamMN-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("Noteworthy-Bold", "");
			fontMap.put("Noteworthy-Light", "");
			fontMap.put("Palatino-Bold", "fonts/lobster.otf");
			fontMap.put("Palatino-BoldItalic", "fonts/lobster.otf");
			fontMap.put("Palatino-Italic", "fonts/lobster.otf");
			fontMap.put("Palatino-Roman", "fonts/lobster.otf");
			fontMap.put("SavoyeLetPlain", "");
			fontMap.put("SnellRoundhand", "");
			fontMap.put("SnellRoundhand-Black", "");
			fontMap.put("SnellRoundhand-Bold", "");
			fontMap.put("Thonburi", "fonts/roboto.ttf");
			fontMap.put("Thonburi-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("Thonburi-Light", "fonts/roboto_thin.ttf");
			fontMap.put("TimesNewRomanPS-BoldItalicMT", "fonts/times.ttf");
			fontMap.put("TimesNewRomanPS-BoldMT", "fonts/times.ttf");
			fontMap.put("TimesNewRomanPS-ItalicMT", "fonts/times.ttf");
			fontMap.put("TimesNewRomanPSMT", "fonts/times.ttf");
			fontMap.put("Trebuchet-BoldItalic", "fonts/roboto_italic.ttf");
			fontMap.put("TrebuchetMS", "fonts/roboto.ttf");
			fontMap.put("TrebuchetMS-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("TrebuchetMS-Italic", "fonts/roboto_italic.ttf");
			fontMap.put("Verdana", "fonts/roboto.ttf");
			fontMap.put("Verdana-Bold", "fonts/roboto_bold.ttf");
			fontMap.put("Verdana-BoldItalic", "fonts/roboto_italic.ttf");
			fontMap.put("Verdana-Italic", "fonts/roboto_italic.ttf");
			fontMap.put("ZapfDingbatsITC", "fonts/roboto.ttf");
	
        }

        /**
         * Scales by 255/100 and rounds up: 50 gives ceil(127.5) = 128, 100 gives 255, and 0 gives
         * 0.
         */
        @Override
        final int toBgOverlay(int other) {
            if (logEnabled) Log.e("KBDEBUG", "IOS backgroundOverlay: " + other);
            return (int) Math.ceil((other * 255f)/100);
        }

        // Maps a 1-based pattern number to a pattern URI; numbers without a counterpart throw.
        public static String toPatternUri(String patternId) {
            // Non-numeric input throws NumberFormatException from parseInt before the switch is
            // reached.
            int id = Integer.parseInt(patternId);
            int pattern;
            switch (id - 1) {
                case 0:
                    pattern = 0;
                    break;
                case 1:
                    pattern = 1;
                    break;
                case 2:
                    pattern = 2;
                    break;
                case 3:
                    pattern = 3;
                    break;
                case 4:
                    pattern = 4;
                    break;
                case 5:
                    throw new IndexOutOfBoundsException();
                case 6:
                    pattern = 5;
                    break;
                case 7:
                    pattern = 6;
                    break;
                case 8:
                    pattern = 7;
                    break;
                case 9:
                    pattern = 8;
                    break;
                case 10:
                    pattern = 9;
                    break;
                case 11:
                    pattern = 10;
                    break;
                case 12:
                    pattern = 11;
                    break;
                case 13:
                    pattern = 12;
                    break;
                case 14:
                    throw new IndexOutOfBoundsException();
                case 15:
                    throw new IndexOutOfBoundsException();
                case 16:
                    pattern = 13;
                    break;
                case 17:
                    throw new IndexOutOfBoundsException();
                case 18:
                    throw new IndexOutOfBoundsException();
                case 19:
                    throw new IndexOutOfBoundsException();
                case 20:
                    pattern = 14;
                    break;
                case 21:
                    pattern = 15;
                    break;
                default:
                    pattern = id - 1;
                    break;
            }
            return "pattern://" + pattern;
        }

        /**
         * Adds 6 to a tenth of the input and rounds up: 50 gives 6 + 5 = 11, and 33 gives
         * ceil(9.3) = 10.
         */
        @Override
        final int toKeySize(int other) {
            if (logEnabled) Log.e("KBDEBUG", "IOS keySize: " + other);
            return (int) Math.ceil( 3*2 + (10f * other)/100f);
        }

        /**
         * Scales by 9/100 and rounds up: 50 gives ceil(4.5) = 5.
         */
        @Override
        final int toStrokeSize(int other) {
            if (logEnabled) Log.e("KBDEBUG", "IOS strokeSize: " + other);
            return (int) Math.ceil(9f * other/100f);
        }

        /**
         * Scales by 8/100 and rounds up: 50 gives 4, and 10 gives ceil(0.8) = 1.
         */
        @Override
        final int toCornerRadius(int other){
            if (logEnabled) Log.e("KBDEBUG", "IOS cornerRadius: " + other);
            return (int) Math.ceil(8f * other / 100f);
        }

        /**
         * Scales by 10/100 and rounds up: 25 gives ceil(2.5) = 3.
         */
        @Override
        final int toShadowRadius(int other) {
            if (logEnabled) Log.e("KBDEBUG", "IOS shadowRadius: " + other);
            return (int) Math.ceil(10f * other / 100f);
        }

        /**
         * Scales by 60/100 and rounds up: 50 gives 30, and 83 gives ceil(49.8) = 50.
         */
        @Override
        final int toTextSize(int other) {
            if (logEnabled) Log.e("KBDEBUG", "IOS textSize: " + other);
            return (int) Math.ceil(60f*other / 100f);
        }

        /**
         * Empty input, a name missing from effectMap and a name mapped to an empty value all end
         * as "Off", so the result is never null.
         */
        @Override
        final String toEffect(String other){
            Log.e("KBDEBUG", "IOS effect: " + other);
            String effect;
            if (TextUtils.isEmpty(other)) {
                effect = "Off";
            } else {
                effect = effectMap.get(other);
            }
			return TextUtils.isEmpty(effect) ? "Off" : effect;
        }

        /**
         * Empty or null input returns ""; any other name returns its soundMap value, or null if
         * the name is absent.
         */
        @Override
        final String toSound(String other) {
            Log.e("KBDEBUG", "IOS sound: " + other);
			return TextUtils.isEmpty(other) ? "" : soundMap.get(other);
        }

        /**
         * Unknown names, empty input and names mapped to "" all return "", so the result is never
         * null.
         */
        @Override
        final String toFont(String other) {
            String font;
			if (TextUtils.isEmpty(other)) {
                font = "";
            } else {
                font = fontMap.get(other);
            }
			return TextUtils.isEmpty(font) ? "" : font;
        }
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes customId, then themeId, then the toJson string; readFromParcel reads the same three
     * values in the same order, and the ids must be written separately because the JSON does not
     * carry them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(customId);
        dest.writeLong(themeId);
        dest.writeString(toJson().toString());
    }

    /**
     * Rebuilds instances from the Parcel layout that writeToParcel produces.
     */
    public static final Parcelable.Creator<CustomizationInfo> CREATOR = new Parcelable.Creator()
    {
        public CustomizationInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        public CustomizationInfo[] newArray(int size)
        {
            return new CustomizationInfo[size];
        }

        // A JSON parse failure is only logged, so the result still carries customId and themeId
        // but has default values for every other field.
        private CustomizationInfo readFromParcel(Parcel in){
            // No resetToDefaults is applied, so fields the JSON lacks stay at Java's zero or null
            // values.
            CustomizationInfo info = new CustomizationInfo();
            try{
                info.customId = in.readLong();
                info.themeId = in.readLong();
                JSONObject jsonObject = new JSONObject(in.readString());
                // fromJson catches its own errors, so a well-formed string that lacks a required
                // key still returns an object filled only up to that key; only a failure in the
                // JSONObject constructor reaches the catch here.
                info.fromJson(jsonObject);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            return info;
        }
    };

}
