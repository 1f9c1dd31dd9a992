package com.quadeno.labankey.generative.classifier;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.RemoteSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** K26: the keyboard loads the persona rules remote config hands out and classifies what was typed with them. */
@RunWith(RobolectricTestRunner.class)
public class PersonaClassifierTest {

    private static void remoteConfig(boolean enabled, String rules) {
        Map<String, Object> values = new HashMap<>();
        values.put("persona_enabled", enabled);
        values.put("persona_rules", rules);
        FirebaseRemoteConfig.getInstance().setRemoteValuesForTest(values);
        Context context = RuntimeEnvironment.getApplication();
        RemoteSettings.getInstance(context).fetchRemoteConfig(context);
        StartKeyboard.idle();
    }

    @After
    public void tearDown() {
        remoteConfig(false, "");
    }

    @Test
    public void typedTextIsClassifiedIntoThePersonaOfItsRule() {
        remoteConfig(true, "{\"personas\":[{\"name\":\"polite\",\"id\":\"1\",\"rules\":[{\"raw\":\"xin chào\",\"type\":\"contain\"}]},"
                + "{\"name\":\"student\",\"id\":\"2\",\"rules\":[{\"raw\":\"^(đi|đến) trường\",\"type\":\"regex\"}]}]}");
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "xin chaof".toCharArray()) StartKeyboard.tap(view, c);
        PersonaClassifier classifier = ReflectionHelpers.getField(ime, "personaClassifier");
        ArrayList<PersonaModel> personas = classifier.findMatchingPersonas(field[0].getText().toString().toLowerCase());
        assertEquals(1, personas.size());
        assertEquals("polite", personas.get(0).getName());
    }

    @Test
    public void aRuleOfAnUnknownTypeMatchesNothingAndTheNextRuleStillIsTried() {
        remoteConfig(true, "{\"personas\":[{\"name\":\"polite\",\"id\":\"1\",\"rules\":[{\"raw\":\"xin\",\"type\":\"end\"},"
                + "{\"raw\":\"chào\",\"type\":\"contain\"}]}]}");
        PersonaClassifier classifier = new PersonaClassifier();
        classifier.load(RuntimeEnvironment.getApplication());
        ArrayList<PersonaModel> personas = classifier.findMatchingPersonas("xin chào");
        assertEquals("polite", personas.get(0).getName());
    }
}
