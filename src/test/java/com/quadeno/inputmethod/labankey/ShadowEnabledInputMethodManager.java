package com.quadeno.inputmethod.labankey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Test host (README): the system's InputMethodManager as a device answers it, added to Robolectric's shadow, which
 * keeps the enabled input methods but lacks these: the enabled subtypes of an input method (null: of the current
 * one, Settings.Secure.DEFAULT_INPUT_METHOD) and the input method picker, noted as asked for. robolectric.properties
 * loads it for every test and start; {@link #enable} enables this keyboard as the system reads it from the manifest
 * and res/xml/method.xml.
 */
@Implements(InputMethodManager.class)
public class ShadowEnabledInputMethodManager extends ShadowInputMethodManager {
    private static boolean pickerShown;

    /** The user enables this keyboard (with the subtypes of its res/xml/method.xml); returns it as the system has it. */
    public static InputMethodInfo enable(Context context) {
        Intent service = new Intent(InputMethod.SERVICE_INTERFACE).setPackage(context.getPackageName());
        InputMethodInfo ime;
        try {
            ime = new InputMethodInfo(context, context.getPackageManager().resolveService(service, PackageManager.GET_META_DATA));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        pickerShown = false;
        return ime;
    }

    public static boolean isInputMethodPickerShown() {
        return pickerShown;
    }

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi, boolean allowsImplicitlySelectedSubtypes) {
        List<InputMethodSubtype> subtypes = new ArrayList<>();
        String current = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        for (InputMethodInfo enabled : getEnabledInputMethodList()) {
            if (imi == null ? enabled.getId().equals(current) : enabled.getId().equals(imi.getId())) {
                for (int i = 0; i < enabled.getSubtypeCount(); i++) subtypes.add(enabled.getSubtypeAt(i));
            }
        }
        return subtypes;
    }

    @Implementation
    protected void showInputMethodPicker() {
        pickerShown = true;
    }
}
