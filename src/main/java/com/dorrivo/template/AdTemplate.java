/*
 * Reads and writes an ad template as JSON. fromJson takes a version, a map string, css, html and
 * img string arrays and an optional ext.inventory, and returns a template only when the version is
 * positive and all three arrays exist. toJson writes the same keys back, always including an ext
 * object.
 */
package com.dorrivo.template;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdTemplate {

    public int templateVer;
    public String map;
    public String inventory;
    public ArrayList<String> css;
    public ArrayList<String> html;
    public ArrayList<String> img;

    public static AdTemplate fromJson(JSONObject json) {
        try {
            if (json != null) {
                // optInt gives 0 when the key is missing, which then fails the version check
                // below.
                int template_ver = json.optInt("template_ver");
                // optString gives an empty string when the key is missing, so a parsed map is
                // never null.
                String map = json.optString("map");

                ArrayList<String> css = null;
                // A missing css array leaves the list null and rejects the template, while an
                // empty array gives an empty list that passes.
                JSONArray css_data = json.optJSONArray("css");
                if (css_data != null) {
                    css = new ArrayList<>();
                    for (int i = 0; i < css_data.length(); i++) {
                        String str = css_data.optString(i);
                        // Empty entries are dropped, so ["a","","b"] becomes [a, b]; the html and
                        // img loops below do the same.
                        if (str != null && str.length() != 0) {
                            css.add(str);
                        }
                    }
                }

                ArrayList<String> html = null;
                JSONArray html_data = json.optJSONArray("html");
                if (html_data != null) {
                    html = new ArrayList<>();
                    for (int i = 0; i < html_data.length(); i++) {
                        String str = html_data.optString(i);
                        if (str != null && str.length() != 0) {
                            html.add(str);
                        }
                    }
                }

                ArrayList<String> img = null;
                JSONArray img_data = json.optJSONArray("img");
                if (img_data != null) {
                    img = new ArrayList<>();
                    for (int i = 0; i < img_data.length(); i++) {
                        String str = img_data.optString(i);
                        if (str != null && str.length() != 0) {
                            img.add(str);
                        }
                    }
                }

                JSONObject ext = json.optJSONObject("ext");
                // Inventory is null when ext is missing, but an empty string when ext exists
                // without an inventory key.
                String inventory = (ext != null) ? ext.optString("inventory") : null;

                // For example, template_ver 2 with css [] and html ["x"] but no img array returns
                // null.
                if (template_ver > 0 && css != null && html != null && img != null) {
                    AdTemplate template = new AdTemplate();
                    try {
                        template.templateVer = template_ver;
                        template.map = map;
                        template.css = css;
                        template.html = html;
                        template.img = img;
                        template.inventory = inventory;
                    } catch (Exception e) {
                    }
                    return template;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs css, html and img to be non-null: a null list throws inside its loop, the empty catch
     * swallows it, and the partly filled object is returned.
     */
    public final JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("template_ver", templateVer);
            // With org.json, putting a null value removes the key, so a null map is left out of
            // the output.
            json.put("map", map);

            JSONArray css_data = new JSONArray();
            for (String str : css) {
                css_data.put(str);
            }
            json.put("css", css_data);

            JSONArray html_data = new JSONArray();
            for (String str : html) {
                html_data.put(str);
            }
            json.put("html", html_data);

            JSONArray image_data = new JSONArray();
            for (String str : img) {
                image_data.put(str);
            }
            json.put("img", image_data);

            // Ext is written even when inventory is null, which gives an empty ext object.
            JSONObject ext = new JSONObject();
            ext.put("inventory", inventory);
            json.put("ext", ext);
        } catch (Exception e) {}
        return json;
    }

}
