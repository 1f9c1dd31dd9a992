/*
 * Builds persona models from a JSON rule set held in remote settings and reports which personas a
 * sentence triggers. load reads the rules only when the persona feature is enabled, and
 * parsePersonas turns each entry into a PersonaModel holding its Rule list. findMatchingPersonas
 * then tests a sentence against those rules. The personas list is the only state, and it is
 * emptied if loading fails part way.
 */
package com.quadeno.labankey.generative.classifier;

import android.content.Context;

import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.Crashlytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonaClassifier {
    /**
     * Holds PersonaModel entries in the order they appear in the JSON "personas" array.
     */
    private final ArrayList personas = new ArrayList();

    private void parsePersonas(JSONObject persona) throws JSONException {
        JSONArray personaArray = persona.getJSONArray("personas");
        for (int i = 0; i < personaArray.length(); ++i) {
            JSONObject json = personaArray.getJSONObject(i);
            String name = json.getString("name");
            // The value is discarded; its only effect is that an entry lacking "id" throws and
            // aborts the load.
            json.getString("id");
            PersonaModel personaModel = new PersonaModel(name);
            JSONArray rules = json.getJSONArray("rules");
            for (int j = 0; j < rules.length(); ++j) {
                ArrayList r = personaModel.rules;
                JSONObject ruleJson=rules.getJSONObject(j);
                String fullRule = ruleJson.getString("raw");
                String type = ruleJson.getString("type");
                // Stays null when no keyword matches, e.g. type "prefix", and such a rule never
                // matches. The lookup ignores case, so "Regex" selects REGEX.
                Rule.Type ruleType = null;
                for(Rule.Type candidate : Rule.Type.values()){
                    if(candidate.keyword.equalsIgnoreCase(type)){
                        ruleType = candidate;
                        break;
                    }
                }
                r.add(new Rule(fullRule, ruleType));
            }
            this.personas.add(personaModel);
        }
    }

    /**
     * Returns null, not an empty list, when no persona matches, so callers must check for null.
     */
    public final ArrayList findMatchingPersonas(String sentence) {
        ArrayList matchingPersonas = null;
        for (PersonaModel pm : ((ArrayList<PersonaModel>) this.personas)) {
            Iterator iterator = pm.rules.iterator();
            boolean matched = false;
            while(iterator.hasNext()){
                Rule rule = (Rule) iterator.next();
                // One matching rule is enough; the rest of that persona's rules are skipped.
                if(rule.matches(sentence)){
                    matched = true;
                    break;
                }
            }
            if (matched) {
                if (matchingPersonas == null) {
                    matchingPersonas = new ArrayList();
                }
                matchingPersonas.add(pm);
            }

        }
        return matchingPersonas;
    }

    public final boolean hasPersonas() {
        return !personas.isEmpty();
    }

    public final void load(Context context) {
        RemoteSettings remoteSettings = RemoteSettings.getInstance(context);
        try {
            if (remoteSettings.isPersonaEnabled()) {
                parsePersonas(new JSONObject(remoteSettings.getPersonaRules()));
            }
        } catch (Throwable e) {
            Crashlytics.recordNonNetworkException(e);
            e.printStackTrace();
            // Drops any personas parsed before a failure, such as malformed JSON or a bad regex,
            // so hasPersonas reports false instead of exposing a partial set.
            personas.clear();
        }
    }
}
