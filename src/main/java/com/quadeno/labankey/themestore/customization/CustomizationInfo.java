/*
 * Holds one keyboard customization (background, key shape and colours, special-key colours,
 * suggestion and popup colours, sound, effect and gradient) and moves it between JSON, a Parcel
 * and a ThemeInfo. readFromJson fills the fields from a JSON object, passing size, sound, effect
 * and font values through a Translator chosen by the source platform. toJson writes the same
 * layout back with the stored values untouched, so JSON read as ANDROID round-trips. writeToParcel
 * sends the id and update time as longs followed by the toJson string, and CREATOR reads them back
 * in that order, reparsing the string as ANDROID. The nested IOSTranslator rescales percentage
 * values and renames sounds, effects and fonts through static lookup tables.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.ThemeInfo;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and mutable, so other code reads and writes them directly. customizationId and
 * updateTime sit outside the JSON form and travel separately in a Parcel.
 */
public class CustomizationInfo implements Parcelable {
    private final static String TAG = "JDOE";

    /**
     * Empty or null means no background image. toJson writes bgUri and bgOverlay only when this is
     * non-empty.
     */
    public String bgUri;
    public int bgColor;
    /**
     * Stored as read for non-iOS input. An iOS percentage is rescaled by IOSTranslator; for
     * example, 50 becomes ceil(50*255/100) = ceil(127.5) = 128.
     */
    public int bgOverlay;
    public String sound;
    /**
     * Effect name. setDefaults and the iOS translation both use "Off" when there is no effect.
     */
    public String fancyEffect;
    public int suggestionBgColor, suggestionTextColor, popupBgColor, popupTextColor;

    /**
     * gradColors is filled even when this flag is false, because readFromJson stores a two-colour
     * default there. toJson writes the array only when the flag is set.
     */
    public boolean hasBgGradient;
    public int[] gradColors;
    public int gradAngle;

    /**
     * For iOS input these are rescaled from percentages in readFromJson; keySize, for example,
     * maps 0..100 onto 6..16.
     */
    public int keySize, cornerRadius, shadowSize, strokeSize, textSize;
    public String font;
    public int keyBgColor, keyTextColor, keyStrokeColor;
    public int funcKeyBgColor, funcKeyTextColor, funcKeyStrokeColor;
    public int spaceKeyBgColor, spaceKeyTextColor, spaceKeyStrokeColor;
    /**
     * When false, toJson omits the funcKey object. isSameAs still compares the three funcKey
     * colour fields whatever the flag holds.
     */
    public boolean hasFuncKey = false;
    public boolean hasSpaceKey = false;
    /**
     * Not part of the JSON form; only the Parcel and toThemeInfo carry it.
     */
    public long updateTime;
    /**
     * Also outside the JSON form. isSameAs compares it first, and toThemeInfo turns it into the
     * theme id string.
     */
    public long customizationId;

    /**
     * Preview path, copied into ThemeInfo.previewPath and written to JSON only when non-empty.
     */
    public String snapshot;

    /**
     * Starts false here, but setDefaults sets it true. toJson writes the three buildinKey values
     * only when this is true, and readFromJson reads all three only when a buildinKey entry is
     * present.
     */
    public boolean buildinKeyEnabled = false;
    public String buildinKeyName;
    public boolean buildinKeyDefaultTxtColor = true;

    /**
     * Copies every field except updateTime, which stays 0 in the new object. gradColors is
     * assigned by reference, so both objects share one array and an element change made through
     * either is seen by both.
     */
    public CustomizationInfo(CustomizationInfo other) {
        this.customizationId = other.customizationId;
        this.bgUri = other.bgUri;
        this.bgColor = other.bgColor;
        this.bgOverlay = other.bgOverlay;
        this.sound = other.sound;
        this.fancyEffect = other.fancyEffect;
        this.snapshot = other.snapshot;

        this.hasBgGradient = other.hasBgGradient;
        this.gradColors = other.gradColors;
        this.gradAngle = other.gradAngle;
        this.keySize = other.keySize;
        this.cornerRadius = other.cornerRadius;
        this.shadowSize = other.shadowSize;
        this.strokeSize = other.strokeSize;
        this.font = other.font;
        this.textSize = other.textSize;
        this.keyBgColor = other.keyBgColor;
        this.keyTextColor = other.keyTextColor;
        this.keyStrokeColor = other.keyStrokeColor;

        this.hasFuncKey = other.hasFuncKey;
        this.funcKeyBgColor = other.funcKeyBgColor;
        this.funcKeyTextColor = other.funcKeyTextColor;
        this.funcKeyStrokeColor = other.funcKeyStrokeColor;

        this.hasSpaceKey = other.hasSpaceKey;
        this.spaceKeyBgColor = other.spaceKeyBgColor;
        this.spaceKeyTextColor = other.spaceKeyTextColor;
        this.spaceKeyStrokeColor = other.spaceKeyStrokeColor;

        this.suggestionBgColor = other.suggestionBgColor;
        this.suggestionTextColor = other.suggestionTextColor;
        this.popupBgColor = other.popupBgColor;
        this.popupTextColor = other.popupTextColor;

        this.buildinKeyEnabled = other.buildinKeyEnabled;
        this.buildinKeyName = other.buildinKeyName;
        this.buildinKeyDefaultTxtColor = other.buildinKeyDefaultTxtColor;
    }

    /**
     * Leaves every field at its Java default or at the initialiser above. Call setDefaults or
     * readFromJson to fill it.
     */
    public CustomizationInfo() {
    }

    /**
     * Overwrites only the fields assigned here. The funcKey and spaceKey fields, font, shadowSize,
     * gradColors, gradAngle, bgOverlay, snapshot and the id fields keep whatever they held. Needs
     * a Context both for the colour resource and for the default shared preferences.
     */
    public final void setDefaults(final Context context) {
        buildinKeyEnabled = true;
        buildinKeyName = "";
        bgUri = "";
        bgColor = context.getResources().getColor(2131099673);
        keyTextColor = Color.WHITE;
        keySize = 10;
        keyBgColor = 0x32ffffff;
        textSize = 50;
        cornerRadius = 4;
        keyStrokeColor = Color.WHITE;
        strokeSize = 0;
        popupBgColor = 0xff4f93e4;
        suggestionBgColor = 0x32607d8b;
        suggestionTextColor = Color.WHITE;
        popupTextColor = Color.WHITE;
        fancyEffect = "Off";

        // The sound is taken from the current keyboard preferences through SettingsValues rather
        // than fixed, so a fresh customization starts with the sound the user already has.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        sound = SettingsValues.getKeyboardSound(context, prefs);
        hasBgGradient = false;
    }

    /**
     * Field-by-field equality; other must not be null. Strings compare with TextUtils.equals, so
     * null equals null but null does not equal an empty string. bgOverlay, snapshot, updateTime
     * and the three buildinKey fields take no part, so two objects that differ only there count as
     * the same.
     */
    public boolean isSameAs(final CustomizationInfo other) {
        if (this.customizationId != other.customizationId) return false;
        if (!TextUtils.equals(this.bgUri, other.bgUri)) return false;
        if (this.bgColor != other.bgColor) return false;
        if (!TextUtils.equals(this.sound, other.sound)) return false;
        if (!TextUtils.equals(this.fancyEffect, other.fancyEffect)) return false;
        if (this.suggestionBgColor != other.suggestionBgColor) return false;
        if (this.suggestionTextColor != other.suggestionTextColor) return false;
        if (this.popupBgColor != other.popupBgColor) return false;
        if (this.popupTextColor != other.popupTextColor) return false;
        if (this.hasBgGradient != other.hasBgGradient) return false;
        // Arrays.equals treats two null arrays as equal and is order-sensitive, so the same
        // colours in a different order do not match.
        if (!Arrays.equals(this.gradColors, other.gradColors)) return false;
        if (this.gradAngle != other.gradAngle) return false;
        if (this.keySize != other.keySize) return false;
        if (this.cornerRadius != other.cornerRadius) return false;
        if (this.shadowSize != other.shadowSize) return false;
        if (this.strokeSize != other.strokeSize) return false;
        if (!TextUtils.equals(this.font, other.font)) return false;
        if (this.textSize != other.textSize) return false;
        if (this.keyBgColor != other.keyBgColor) return false;
        if (this.keyTextColor != other.keyTextColor) return false;
        if (this.keyStrokeColor != other.keyStrokeColor) return false;

        if (this.hasFuncKey != other.hasFuncKey) return false;
        if (this.funcKeyBgColor != other.funcKeyBgColor) return false;
        if (this.funcKeyTextColor != other.funcKeyTextColor) return false;
        if (this.funcKeyStrokeColor != other.funcKeyStrokeColor) return false;

        if (this.hasSpaceKey != other.hasSpaceKey) return false;
        if (this.spaceKeyBgColor != other.spaceKeyBgColor) return false;
        if (this.spaceKeyTextColor != other.spaceKeyTextColor) return false;
        if (this.spaceKeyStrokeColor != other.spaceKeyStrokeColor) return false;

        return true;
    }

    /**
     * Reads the layout that toJson produces. The keys bgColor and key are required, and inside key
     * so are radius, size, strokeSize, textSize, bgColor, textColor, strokeColor and shadowSize;
     * everything else is optional. Every failure, including a missing required key, is caught
     * below and only printed, so the declared JSONException never reaches the caller. The object
     * is then left half filled: fields assigned before the failing read hold new values, and later
     * ones keep their old values.
     */
    public void readFromJson(JSONObject jsonObject, PLATFORM platform) throws JSONException {
        try {

            // ANDROID and LABAN both use the base Translator, which returns values unchanged. Only
            // IOS switches to rescaling and name lookup.
            Translator translator = new Translator();
            if (platform.isIos()) {
                translator = new IOSTranslator();
            }

            // Read first and required, so a missing bgColor aborts the parse before any field
            // changes.
            this.bgColor = jsonObject.getInt("bgColor");
            // bgOverlay is read only alongside bgUri, and it is required once bgUri is present. A
            // bgUri without bgOverlay stores the uri and then aborts the rest of the parse.
            if (jsonObject.has("bgUri")) {
                this.bgUri = jsonObject.getString("bgUri");
                this.bgOverlay = translator.translateBackgroundOverlay(jsonObject.getInt("bgOverlay"));
            }
            if (jsonObject.has("snapshot")) {
                this.snapshot = jsonObject.getString("snapshot");
            }
            // For iOS input, a sound name missing from the lookup table comes back null and is
            // stored as null.
            if (jsonObject.has("sound")) {
                this.sound = translator.translateSound(jsonObject.getString("sound"));
            }
            if (jsonObject.has("fancy")) {
                this.fancyEffect = translator.translateEffect(jsonObject.getString("fancy"));
            }
            // Both colours must be present once the object exists. An absent suggestion or popup
            // object leaves the current colours in place.
            if (jsonObject.has("suggestion")) {
                JSONObject sugObj = jsonObject.getJSONObject("suggestion");
                this.suggestionBgColor = sugObj.getInt("bgColor");
                this.suggestionTextColor = sugObj.getInt("textColor");
            }

            if (jsonObject.has("popup")) {
                JSONObject popupObj = jsonObject.getJSONObject("popup");
                this.popupBgColor = popupObj.getInt("bgColor");
                this.popupTextColor = popupObj.getInt("textColor");
            }

            // Values in this block go through the translator. From iOS, a radius of 50 becomes
            // ceil(50*8/100) = 4 and a size of 50 becomes ceil(5 + 6) = 11.
            JSONObject keyObject = jsonObject.getJSONObject("key");
            this.cornerRadius = translator.translateCornerRadius(keyObject.getInt("radius"));

            this.keySize = translator.translateKeySize(keyObject.getInt("size"));

            this.strokeSize = translator.translateStrokeSize(keyObject.getInt("strokeSize"));
            if (keyObject.has("font")) {
                this.font = translator.translateFont(keyObject.getString("font"));
            }
            this.textSize = translator.translateTextSize(keyObject.getInt("textSize"));
            this.keyBgColor = keyObject.getInt("bgColor");
            this.keyTextColor = keyObject.getInt("textColor");
            this.keyStrokeColor = keyObject.getInt("strokeColor");

            this.shadowSize = translator.translateShadowSize(keyObject.getInt("shadowSize"));

            //special keys are optional, but must be completed
            if (keyObject.has("funcKey") || jsonObject.has("funcKey")) {
                // A funcKey nested in key wins over a top-level one when both exist. All three
                // colours are required. hasFuncKey becomes true only after they are read, so an
                // incomplete object aborts the parse with the flag at its previous value.
                JSONObject funcKeyObject;
                if (keyObject.has("funcKey")) {
                    funcKeyObject = keyObject.getJSONObject("funcKey");
                } else {
                    funcKeyObject = jsonObject.getJSONObject("funcKey");
                }

                this.funcKeyBgColor = funcKeyObject.getInt("bgColor");
                this.funcKeyTextColor = funcKeyObject.getInt("textColor");
                this.funcKeyStrokeColor = funcKeyObject.getInt("strokeColor");
                this.hasFuncKey = true;
            } else {
                // Cleared explicitly so that reading into a reused object drops a func key it held
                // before.
                this.hasFuncKey = false;
            }

            // Same lookup order and completeness rule as funcKey: the nested object wins, and all
            // three colours must be present.
            if (keyObject.has("spaceKey") || jsonObject.has("spaceKey")) {
                JSONObject spaceKeyObject;
                if (keyObject.has("spaceKey")) {
                    spaceKeyObject = keyObject.getJSONObject("spaceKey");
                } else {
                    spaceKeyObject = jsonObject.getJSONObject("spaceKey");
                }

                this.spaceKeyBgColor = spaceKeyObject.getInt("bgColor");
                this.spaceKeyTextColor = spaceKeyObject.getInt("textColor");
                this.spaceKeyStrokeColor = spaceKeyObject.getInt("strokeColor");

                this.hasSpaceKey = true;
            } else {
                this.hasSpaceKey = false;
            }

            // gradColor is required inside bgGradient, and an array of any length is accepted,
            // including an empty one. gradAngle falls back to 0.
            if (keyObject.has("bgGradient")) {
                this.hasBgGradient = true;
                JSONObject bgGrdientObj = keyObject.getJSONObject("bgGradient");
                JSONArray gradArr = bgGrdientObj.getJSONArray("gradColor");
                this.gradColors = new int[gradArr.length()];
                for (int i = 0; i < gradArr.length(); i++) {
                    this.gradColors[i] = gradArr.getInt(i);
                }
                if (bgGrdientObj.has("gradAngle")) {
                    this.gradAngle = bgGrdientObj.getInt("gradAngle");
                } else {
                    this.gradAngle = 0;
                }
            } else {
                // Without a gradient the array is still replaced with a fixed two-colour pair and
                // the angle with 0, so gradColors is never null after a parse that gets this far.
                this.hasBgGradient = false;
                // default gradient
                this.gradColors = new int[]{0xffffff8d, 0xff50e9db};
                this.gradAngle = 0;
            }

            // All three values are needed once buildinKey exists. Without the entry the previous
            // buildinKey values stay; on a freshly constructed object that means disabled, with
            // the default text colour flag true.
            if (keyObject.has("buildinKey")) {
                this.buildinKeyEnabled = keyObject.getBoolean("buildinKey");
                this.buildinKeyName = keyObject.getString("buildinKeyName");
                this.buildinKeyDefaultTxtColor = keyObject.getBoolean("buildinKeyIsDefaultTxtColor");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the JSON form that readFromJson reads, always with the stored values and no platform
     * translation, so reading it back as ANDROID restores the same numbers. customizationId and
     * updateTime are left out. Any exception is printed, and the partly built object is still
     * returned.
     */
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // version is written, but readFromJson does not read it.
            jsonObject.put("version", 1);

            jsonObject.put("bgColor", this.bgColor);
            // bgOverlay travels only with a non-empty bgUri, matching readFromJson, which reads it
            // only when bgUri is present.
            if (!TextUtils.isEmpty(this.bgUri)) {
                jsonObject.put("bgUri", bgUri);
                jsonObject.put("bgOverlay", bgOverlay);
            }
            if (!TextUtils.isEmpty(this.sound)) {
                jsonObject.put("sound", this.sound);
            }
            if (!TextUtils.isEmpty(this.fancyEffect)) {
                jsonObject.put("fancy", this.fancyEffect);
            }
            if (!TextUtils.isEmpty(this.snapshot)) {
                jsonObject.put("snapshot", this.snapshot);
            }

            // suggestion and popup are always written, even when the colours are 0, so reading
            // this output always overwrites those four fields.
            JSONObject suggestionObject = new JSONObject();
            suggestionObject.put("bgColor", this.suggestionBgColor);
            suggestionObject.put("textColor", this.suggestionTextColor);
            jsonObject.put("suggestion", suggestionObject);

            JSONObject popupObject = new JSONObject();
            popupObject.put("bgColor", this.popupBgColor);
            popupObject.put("textColor", this.popupTextColor);
            jsonObject.put("popup", popupObject);

            // Every key value that readFromJson requires is written here, so output that completes
            // without an exception parses back.
            JSONObject keyObject = new JSONObject();
            keyObject.put("radius", this.cornerRadius);
            keyObject.put("size", this.keySize);
            keyObject.put("shadowSize", this.shadowSize);
            keyObject.put("strokeSize", this.strokeSize);
            if (!TextUtils.isEmpty(this.font)) {
                keyObject.put("font", this.font);
            }
            keyObject.put("textSize", this.textSize);
            keyObject.put("bgColor", this.keyBgColor);
            keyObject.put("textColor", this.keyTextColor);
            keyObject.put("strokeColor", this.keyStrokeColor);

            // Special keys are nested inside key. readFromJson also accepts them at the top level,
            // but this writer uses only the nested form.
            if (this.hasFuncKey) {
                JSONObject funcKeyObject = new JSONObject();
                funcKeyObject.put("bgColor", this.funcKeyBgColor);
                funcKeyObject.put("textColor", this.funcKeyTextColor);
                funcKeyObject.put("strokeColor", this.funcKeyStrokeColor);
                keyObject.put("funcKey", funcKeyObject);
            }
            if (this.hasSpaceKey) {
                JSONObject spaceKeyObject = new JSONObject();
                spaceKeyObject.put("bgColor", this.spaceKeyBgColor);
                spaceKeyObject.put("textColor", this.spaceKeyTextColor);
                spaceKeyObject.put("strokeColor", this.spaceKeyStrokeColor);
                keyObject.put("spaceKey", spaceKeyObject);
            }

            // gradColors must be non-null whenever hasBgGradient is true. Otherwise the loop
            // throws, the catch runs, and the key object is never attached.
            if (this.hasBgGradient) {
                JSONObject gradObj = new JSONObject();
                JSONArray gradColor = new JSONArray();
                for (int c : this.gradColors) {
                    gradColor.put(c);
                }
                gradObj.put("gradColor", gradColor);
                gradObj.put("gradAngle", gradAngle);
                keyObject.put("bgGradient", gradObj);
            }

            // A disabled state is expressed by leaving all three values out. readFromJson then
            // keeps whatever buildinKey values the target object already has.
            if(this.buildinKeyEnabled) {
                keyObject.put("buildinKey",this.buildinKeyEnabled);
                keyObject.put("buildinKeyName",this.buildinKeyName);
                keyObject.put("buildinKeyIsDefaultTxtColor",this.buildinKeyDefaultTxtColor);
            }

            // key is attached only after all its children are filled, so any failure above leaves
            // the result without a key object.
            jsonObject.put("key", keyObject);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Wraps this customization as a ThemeInfo under the shared custom package id. The
     * customization id becomes a decimal string, so 42 becomes "42". lastModified comes from
     * updateTime and the preview path from snapshot.
     */
    public ThemeInfo toThemeInfo() {
        ThemeInfo theme = new ThemeInfo();
        theme.packageName = CustomizationThemeObject.customThemeId;
        theme.themeId = String.valueOf(this.customizationId);
        theme.displayName = "Custom";
        theme.previewPath = this.snapshot;
        theme.versionCode = 24100151;
        theme.lastModified =  this.updateTime;
        return theme;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes customizationId, then updateTime, then the JSON string; createFromParcel must read
     * them in exactly this order. Anything toJson leaves out does not survive the trip; for
     * example, gradColors of a disabled gradient come back as the default pair.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(customizationId);
        dest.writeLong(updateTime);
        dest.writeString(toJson().toString());
    }

    /**
     * Rebuilds an object by reading the two longs and reparsing the JSON as ANDROID, so no
     * translation is applied. If the JSONObject constructor throws on a malformed string, the
     * error is printed and the returned object has only the two longs set.
     */
    public static final Creator<CustomizationInfo> CREATOR = new Creator<CustomizationInfo>() {
        @Override
        public CustomizationInfo createFromParcel(Parcel source) {
            CustomizationInfo customization = new CustomizationInfo();
            try {
                customization.customizationId = source.readLong();
                customization.updateTime = source.readLong();
                customization.readFromJson(new JSONObject(source.readString()), PLATFORM.ANDROID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return customization;
        }

        @Override
        public CustomizationInfo[] newArray(int size) {
            return new CustomizationInfo[size];
        }
    };

    /**
     * Platform that produced a customization's JSON; it decides which Translator readFromJson
     * uses.
     */
    public enum PLATFORM {
        ANDROID,
        IOS,
        /** Themes made by Laban itself (the store's own themes), not by a user. */
        LABAN;

        public final boolean isIos() {
            return this == IOS;
        }

        public final boolean isLaban() {
            return this == LABAN;
        }
    }

    /**
     * Identity mapping used for ANDROID and LABAN input: each method returns its argument
     * unchanged. The methods are package-private, so only code in this package can call or
     * override them.
     */
    public static class Translator {

        int translateBackgroundOverlay(int overlayPercent) {
            return overlayPercent;
        }

        String translateEffect(String effect) {
            return effect;
        }

        int translateKeySize(int keySize) {
            return keySize;
        }

        int translateTextSize(int textSize) {
            return textSize;
        }

        int translateStrokeSize(int strokeSize) {
            return strokeSize;
        }

        int translateCornerRadius(int cornerRadius) {
            return cornerRadius;
        }

        int translateShadowSize(int shadowSize) {
            return shadowSize;
        }

        String translateSound(String sound) {
            return sound;
        }

        String translateFont(String font) {
            return font;
        }
    }

    /**
     * Converts iOS values. Sizes arrive as percentages and are scaled to local ranges, rounding
     * up; sound, effect and font names are looked up in the static tables below. Every override
     * except translateFont logs its input.
     */
    public static class IOSTranslator extends Translator {
        /**
         * Raw HashMaps holding String keys and values. Lookups cast the result to String, and a
         * missing key yields null.
         */
        static final HashMap effectMap = new HashMap<>();
        static final HashMap soundMap;
        static final HashMap fontMap;
        static {
            // Several iOS effects map to "Off" because they have no local counterpart. Both
            // "firework" and "fireworks" map to the same local name.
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

            // Keys are iOS sound names and values are local sound names. An unlisted name gives
            // null.
            soundMap = new HashMap();
            soundMap.put("tock", "tock");
            soundMap.put("ios", "ip");
            soundMap.put("android","android");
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

            // Keys are iOS font names and values are asset paths under fonts/. An empty value
            // marks a font with no local match, which translateFont turns into an empty string.
            fontMap=new HashMap();

            fontMap.put("AmericanTypewriter","fonts/roboto_slab.ttf");
            fontMap.put("AmericanTypewriter-Bold","fonts/college_block.otf");
            fontMap.put("AmericanTypewriter-Condensed","fonts/cour.ttf");
            fontMap.put("AmericanTypewriter-CondensedBold","fonts/college_block.otf");
            fontMap.put("AmericanTypewriter-CondensedLight","fonts/cour.ttf");
            fontMap.put("AmericanTypewriter-Light","fonts/cour.ttf");
            fontMap.put("AmericanTypewriter-Semibold","fonts/college_block.otf");

            fontMap.put("Arial-BoldItalicMT","fonts/roboto_italic.ttf");
            fontMap.put("Arial-BoldMT","fonts/roboto_bold.ttf");
            fontMap.put("Arial-ItalicMT","fonts/roboto_italic.ttf");
            fontMap.put("ArialMT","fonts/roboto.ttf");

            fontMap.put("AvenirNext-Bold","fonts/roboto_bold.ttf");
            fontMap.put("AvenirNext-BoldItalic","fonts/roboto_italic.ttf");
            fontMap.put("AvenirNext-DemiBold","fonts/roboto_bold.ttf");
            fontMap.put("AvenirNext-DemiBoldItalic","fonts/roboto_italic.ttf");
            fontMap.put("AvenirNext-Heavy","fonts/minecrafter.ttf");
            fontMap.put("AvenirNext-HeavyItalic","fonts/roboto_italic.ttf");
            fontMap.put("AvenirNext-Italic","fonts/roboto_italic.ttf");
            fontMap.put("AvenirNext-Medium","fonts/roboto.ttf");
            fontMap.put("AvenirNext-MediumItalic","fonts/roboto_italic.ttf");
            fontMap.put("AvenirNext-Regular","fonts/roboto.ttf");
            fontMap.put("AvenirNext-UltraLight","fonts/roboto_thin.ttf");
            fontMap.put("AvenirNext-UltraLightItalic","fonts/roboto_italic.ttf");

            fontMap.put("Baskerville","fonts/times.ttf");
            fontMap.put("Baskerville-Bold","fonts/times.ttf");
            fontMap.put("Baskerville-BoldItalic","fonts/utm_flamenco.ttf");
            fontMap.put("Baskerville-Italic","fonts/times.ttf");
            fontMap.put("Baskerville-SemiBold","fonts/utm_flamenco.ttf");
            fontMap.put("Baskerville-SemiBoldItalic","fonts/utm_flamenco.ttf");

            fontMap.put("BodoniSvtyTwoITCTT-Bold","fonts/times.ttf");
            fontMap.put("BodoniSvtyTwoITCTT-Book","fonts/times.ttf");
            fontMap.put("BodoniSvtyTwoITCTT-BookIta","fonts/times.ttf");

            fontMap.put("BodoniSvtyTwoOSITCTT-Bold","fonts/times.ttf");
            fontMap.put("BodoniSvtyTwoOSITCTT-Book","fonts/times.ttf");
            fontMap.put("BodoniSvtyTwoOSITCTT-BookIt","fonts/times.ttf");

            fontMap.put("BradleyHandITCTT-Bold","");

            fontMap.put("ChalkboardSE-Bold","fonts/comic.ttf");
            fontMap.put("ChalkboardSE-Light","fonts/comic.ttf");
            fontMap.put("ChalkboardSE-Regular","fonts/comic.ttf");
            fontMap.put("Cochin","fonts/times.ttf");
            fontMap.put("Cochin-Bold","fonts/times.ttf");
            fontMap.put("Cochin-BoldItalic","fonts/times.ttf");
            fontMap.put("Cochin-Italic","fonts/times.ttf");

            fontMap.put("Courier","fonts/cour.ttf");
            fontMap.put("Courier-Bold","fonts/cour.ttf");
            fontMap.put("Courier-BoldOblique","fonts/cour.ttf");
            fontMap.put("Courier-Oblique","fonts/cour.ttf");
            fontMap.put("CourierNewPS-BoldItalicMT","fonts/cour.ttf");
            fontMap.put("CourierNewPS-BoldMT","fonts/cour.ttf");
            fontMap.put("CourierNewPS-ItalicMT","fonts/cour.ttf");
            fontMap.put("CourierNewPSMT","fonts/cour.ttf");

            fontMap.put("Didot","fonts/times.ttf");
            fontMap.put("Didot-Italic","fonts/times.ttf");

            fontMap.put("Futura-Bold","fonts/roboto_bold.ttf");

            fontMap.put("GeezaPro","fonts/gothic.ttf");
            fontMap.put("GeezaPro-Bold","fonts/roboto_bold.ttf");

            fontMap.put("Georgia","fonts/roboto.ttf");
            fontMap.put("Georgia-Bold","fonts/roboto_bold.ttf");
            fontMap.put("Georgia-BoldItalic","fonts/roboto_italic.ttf");
            fontMap.put("Georgia-Italic","fonts/roboto_italic.ttf");

            fontMap.put("Helvetica","fonts/helvetica.otf");
            fontMap.put("Helvetica-Bold","fonts/roboto_bold.ttf");
            fontMap.put("Helvetica-BoldOblique","fonts/roboto_italic.ttf");
            fontMap.put("Helvetica-Oblique","fonts/roboto_italic.ttf");

            fontMap.put("HelveticaNeue","fonts/roboto.ttf");
            fontMap.put("HelveticaNeue-Bold","fonts/roboto_bold.ttf");
            fontMap.put("HelveticaNeue-BoldItalic","fonts/roboto_italic.ttf");
            fontMap.put("HelveticaNeue-CondensedBlack","fonts/roboto_bold.ttf");
            fontMap.put("HelveticaNeue-CondensedBold","fonts/roboto_bold.ttf");
            fontMap.put("HelveticaNeue-Italic","fonts/roboto_italic.ttf");
            fontMap.put("HelveticaNeue-Light","fonts/san_francisco.otf");
            fontMap.put("HelveticaNeue-LightItalic","fonts/roboto_italic.ttf");
            fontMap.put("HelveticaNeue-Medium","fonts/roboto.ttf");
            fontMap.put("HelveticaNeue-MediumItalic","fonts/roboto_italic.ttf");
            fontMap.put("HelveticaNeue-Thin","fonts/roboto.ttf");
            fontMap.put("HelveticaNeue-UltraLight","fonts/roboto.ttf");
            fontMap.put("HelveticaNeue-UltraLightItalic","fonts/roboto_italic.ttf");

            fontMap.put("HoeflerText-Black","");
            fontMap.put("HoeflerText-BlackItalic","");
            fontMap.put("HoeflerText-Italic","");
            fontMap.put("HoeflerText-Regular","");
            fontMap.put("Kailasa","fonts/aqua.ttf");
            fontMap.put("Kailasa-Bold","fonts/lemonmilk.otf");

            fontMap.put("KhmerSangamMN","fonts/roboto.ttf");

            fontMap.put("KohinoorBangla-Regular","fonts/roboto.ttf");
            fontMap.put("KohinoorBangla-Semibold","fonts/roboto_bold.ttf");

            fontMap.put("KohinoorTelugu-Medium","fonts/peace_sans.otf");
            fontMap.put("KohinoorTelugu-Regular","fonts/moon.otf");

            fontMap.put("MarkerFelt-Thin","fonts/bubblegum.ttf");
            fontMap.put("MarkerFelt-Wide","fonts/bubblegum.ttf");

            fontMap.put("MyanmarSangamMN","fonts/roboto.ttf");
            fontMap.put("MyanmarSangamMN-Bold","fonts/roboto_bold.ttf");

            fontMap.put("Noteworthy-Bold","");
            fontMap.put("Noteworthy-Light","");

            fontMap.put("Palatino-Bold","fonts/lobster.otf");
            fontMap.put("Palatino-BoldItalic","fonts/lobster.otf");
            fontMap.put("Palatino-Italic","fonts/lobster.otf");
            fontMap.put("Palatino-Roman","fonts/lobster.otf");

            fontMap.put("SavoyeLetPlain","");
            fontMap.put("SnellRoundhand","");
            fontMap.put("SnellRoundhand-Black","");
            fontMap.put("SnellRoundhand-Bold","");

            fontMap.put("Thonburi","fonts/roboto.ttf");
            fontMap.put("Thonburi-Bold","fonts/roboto_bold.ttf");
            fontMap.put("Thonburi-Light","fonts/roboto_thin.ttf");

            fontMap.put("TimesNewRomanPS-BoldItalicMT","fonts/times.ttf");
            fontMap.put("TimesNewRomanPS-BoldMT","fonts/times.ttf");
            fontMap.put("TimesNewRomanPS-ItalicMT","fonts/times.ttf");
            fontMap.put("TimesNewRomanPSMT","fonts/times.ttf");

            fontMap.put("Trebuchet-BoldItalic","fonts/roboto_italic.ttf");
            fontMap.put("TrebuchetMS","fonts/roboto.ttf");
            fontMap.put("TrebuchetMS-Bold","fonts/roboto_bold.ttf");
            fontMap.put("TrebuchetMS-Italic","fonts/roboto_italic.ttf");

            fontMap.put("Verdana","fonts/roboto.ttf");
            fontMap.put("Verdana-Bold","fonts/roboto_bold.ttf");
            fontMap.put("Verdana-BoldItalic","fonts/roboto_italic.ttf");
            fontMap.put("Verdana-Italic","fonts/roboto_italic.ttf");

            fontMap.put("ZapfDingbatsITC", "fonts/roboto.ttf");
        }

        // Maps an iOS pattern id to the local pattern uri; ids without a local pattern throw
        public static String toPatternUri(String pattern) {
            String matchedPattern = "";
            int patternId = Integer.parseInt(pattern);
            // Ids 1 to 5 shift down by one, and each rejected id widens the shift: 7 to 14 shift
            // by two, 17 by four, and 21 and 22 by seven. Ids outside 1..22 use the default, which
            // shifts by one only.
            switch (patternId) {
                case 1 : matchedPattern = "0"; break;
                case 2 : matchedPattern = "1"; break;
                case 3 : matchedPattern = "2"; break;
                case 4 : matchedPattern = "3"; break;
                case 5 : matchedPattern = "4"; break;
                case 6 : throw new IndexOutOfBoundsException();
                case 7 : matchedPattern = "5"; break;
                case 8 : matchedPattern = "6"; break;
                case 9 : matchedPattern = "7"; break;
                case 10 : matchedPattern = "8"; break;
                case 11 : matchedPattern = "9"; break;
                case 12 : matchedPattern = "10"; break;
                case 13 : matchedPattern = "11"; break;
                case 14 : matchedPattern = "12"; break;
                case 15 : throw new IndexOutOfBoundsException();
                case 16 : throw new IndexOutOfBoundsException();
                case 17 : matchedPattern = "13"; break;
                case 18 : throw new IndexOutOfBoundsException();
                case 19 : throw new IndexOutOfBoundsException();
                case 20 : throw new IndexOutOfBoundsException();
                case 21 : matchedPattern = "14"; break;
                case 22 : matchedPattern = "15"; break;
                default: matchedPattern = "" + (patternId - 1);
            }
            return "pattern://" + matchedPattern;
        }



        /**
         * Maps a percent 0..100 onto 0..255, rounding up: 50 gives ceil(127.5) = 128, and 100
         * gives 255.
         */
        @Override
        final int translateBackgroundOverlay(int overlayPercent) {
            Log.e(TAG, "IOS backgroundOverlay: " + overlayPercent);
            int percent = overlayPercent;
            return (int)Math.ceil((percent * 255.0f / 100));
        }

        /**
         * Empty or null input and any name missing from effectMap both become "Off".
         */
        @Override
        final String translateEffect(String effect) {
            Log.e(TAG, "IOS effect: " + effect);
            String newEffect = TextUtils.isEmpty(effect) ? "Off" : (String) effectMap.get(effect);
            return TextUtils.isEmpty(newEffect) ? "Off" : newEffect ;
        }

        /**
         * Maps 0..100 onto 6..16: 0 gives 6, 50 gives 11 and 100 gives 16. The ceil applies after
         * adding 6, so 55 gives ceil(11.5) = 12.
         */
        @Override
        final int translateKeySize(int sizePercent) {
            Log.e(TAG, "IOS keySize: " + sizePercent);
            int percent = sizePercent;
            return (int)Math.ceil((percent * 10.0f / 100) + 6);
        }

        /**
         * Maps 0..100 onto 0..60: 50 gives 30, and 33 gives ceil(19.8) = 20.
         */
        @Override
        final int translateTextSize(int sizePercent) {
            Log.e(TAG, "IOS textSize: " + sizePercent);
            int percent = sizePercent;
            return (int)Math.ceil((percent * 60.0f / 100));
        }

        /**
         * Maps 0..100 onto 0..9: 50 gives ceil(4.5) = 5.
         */
        @Override
        final int translateStrokeSize(int sizePercent) {
            Log.e(TAG, "IOS strokeSize: " + sizePercent);
            int percent = sizePercent;
            return (int)Math.ceil((percent * 9.0f / 100));
        }

        /**
         * Maps 0..100 onto 0..8: 30 gives ceil(2.4) = 3, and 50 gives 4.
         */
        @Override
        final int translateCornerRadius(int radiusPercent) {
            Log.e(TAG, "IOS cornerRadius: " + radiusPercent);
            int percent = radiusPercent;
            return (int)Math.ceil((percent * 8.0f / 100));
        }

        /**
         * Maps 0..100 onto 0..10: 25 gives ceil(2.5) = 3.
         */
        @Override
        final int translateShadowSize(int sizePercent) {
            Log.e(TAG, "IOS shadowRadius: " + sizePercent);
            int percent = sizePercent;
            return (int)Math.ceil((percent * 10.0f / 100));
        }

        /**
         * Unlike translateEffect there is no fallback: an unlisted name returns null, while empty
         * or null input returns an empty string.
         */
        @Override
        final String translateSound(String sound) {
            Log.e(TAG, "IOS sound: " + sound);
            return TextUtils.isEmpty(sound) ? "" : (String) soundMap.get(sound);
        }

        /**
         * Empty input, an unlisted font and a font mapped to "" all return an empty string.
         * Otherwise the result is the listed path under fonts/.
         */
        @Override
        final String translateFont(String font) {
            String newFont = TextUtils.isEmpty(font) ? "" : (String) fontMap.get(font);
            return TextUtils.isEmpty(newFont) ? "" : newFont;
        }
    }
}
