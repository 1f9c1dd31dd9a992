/*
 * Holds one imported on/off setting as a Boolean that defaults to false, and turns it into the
 * string that the base class's save writes under the lbkey name. Most setting names pass through
 * as "true" or "false", while a few map to localized values from
 * GotvSettingImporter.localizedValues. The "Arrows" and "ShowArrowsOnTop" cases read each other's
 * parsed value from the GotvSetting instance's import items, so the result for either depends on
 * whether the other item was loaded first. Nothing more happens after the write.
 */
package com.quadeno.labankey.settings.importer.item;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.quadeno.labankey.settings.importer.GotvSetting;
import com.quadeno.labankey.settings.importer.GotvSetting$LbKeySettingType;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;

public class GotvSettingBooleanItem extends GotvSettingImportItem<Boolean, String> {
    public GotvSettingBooleanItem(@NonNull String gotvSettingName, @NonNull String lbkeySettingName,
                                  @NonNull GotvSetting$LbKeySettingType lbkeySettingType) {
        super(gotvSettingName, lbkeySettingName, lbkeySettingType);
        // Default kept when the parsed value is missing or empty, because setRawValue ignores
        // empty text; computeLbkeyValue unboxes it, so it has to be non-null.
        mValue = Boolean.FALSE;
    }

    @Override
    protected final void setRawValue(@NonNull String value) {
        // Boolean.valueOf gives true only for "true" in any letter case, so other non-empty text
        // such as "1" becomes false.
        if (!TextUtils.isEmpty(value)) {
            mValue = Boolean.valueOf(value);
        }
    }

    @Override
    protected final void computeLbkeyValue(@NonNull SharedPreferences preferences) {
        GotvSettingImportItem<?, ?> item;
        switch (mGotvName) {
            case "show_suggestions":
                String suggestionShow = GotvSettingImporter.localizedValues.get("suggestionShow");
                String suggestionHide = GotvSettingImporter.localizedValues.get("suggestionHide");

                // The suggestion setting is stored as one of two localized strings rather than as
                // a boolean.
                if (mValue) {
                    mLbkeyValue = suggestionShow;
                } else {
                    mLbkeyValue = suggestionHide;
                }
                break;
            case "Arrows":
                // This item sets the navigation value only when the top-arrows flag is off; when
                // that flag is on, the ShowArrowsOnTop case handles it.
                item = GotvSetting.getInstance().getImportItems().get("ShowArrowsOnTop");
                if (item instanceof GotvSettingBooleanItem) {
                    boolean showArrowOnTop = (Boolean)item.mValue;
                    // If no branch assigns mLbkeyValue, it stays null and save writes nothing for
                    // this key.
                    if (!showArrowOnTop) {
                        String navigationPopup = GotvSettingImporter.localizedValues.get("navigationPopup");
                        String navigationBot = GotvSettingImporter.localizedValues.get("navigationBot");
                        if (mValue) {
                            // The popup value is the default read here, so an unset key counts as
                            // popup; the bottom value replaces only the popup value, and any other
                            // stored choice is kept.
                            String oldNavigationPopup = preferences.getString(mLbkeyName, navigationPopup);
                            if (navigationPopup.equals(oldNavigationPopup)) {
                                mLbkeyValue = navigationBot;
                            }
                        } else {
                            // With arrows off, the popup value is written whatever is stored.
                            mLbkeyValue = navigationPopup;
                        }
                    }
                }
                break;
            case "ShowArrowsOnTop":
                item = GotvSetting.getInstance().getImportItems().get("Arrows");
                if (item instanceof GotvSettingBooleanItem) {
                    // This item acts only when Arrows is also on, and only while its own flag is
                    // true; otherwise mLbkeyValue stays null and nothing is written.
                    boolean oldArrows = (Boolean)item.mValue;
                    if (oldArrows) {
                        String navigationPopup = GotvSettingImporter.localizedValues.get("navigationPopup");
                        String navigationTop = GotvSettingImporter.localizedValues.get("navigationTop");
                        if (mValue) {
                            String oldNavigationPopup = preferences.getString(mLbkeyName, navigationPopup);
                            if (navigationPopup.equals(oldNavigationPopup)) {
                                mLbkeyValue = navigationTop;
                            }

                        }
                    }
                }
                break;
            case "NumbersRow":
                // Only an enabled number row is written; false leaves mLbkeyValue null, so the
                // stored preference is left as it is.
                if (mValue) {
                    mLbkeyValue = GotvSettingImporter.localizedValues.get("showNumberRow");
                }
                break;
            default:
                // The text "true" or "false", which save parses back with Boolean.valueOf for
                // BOOLEAN keys.
                mLbkeyValue = mValue.toString();
                break;
        }
    }

    /**
     * Boolean items need no follow-up after the write.
     */
    @Override
    protected final void applyChanges(@NonNull Context context, @NonNull SharedPreferences prefs) {

    }
}
