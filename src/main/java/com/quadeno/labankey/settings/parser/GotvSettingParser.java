/*
 * Reads an XML file whose root element is map and turns its child elements into typed name/value
 * entries. parseFile opens the path and places a pull parser on the root tag. parseItems then
 * walks every later event and builds a SharePrefItem for each start tag. The element name becomes
 * the type, and only boolean, int and string entries with a non-empty name and value are kept.
 */
package com.quadeno.labankey.settings.parser;

import android.text.TextUtils;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GotvSettingParser {
  private static final String TAG = GotvSettingParser.class.getSimpleName();

  /**
   * Returns null, not an empty list, when the path is null or empty; a missing file throws
   * FileNotFoundException from the stream constructor.
   */
  public static List<SharePrefItem> parseFile(String configPath) throws FileNotFoundException {
    try {
      List<SharePrefItem> retList = null;
      if (!TextUtils.isEmpty(configPath)) {
        InputStream input = new FileInputStream(configPath);
        try {
          XmlPullParser parser = Xml.newPullParser();
          parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
          parser.setInput(input, null);
          // Moves to the root start tag so parseItems can check that it is map.
          parser.nextTag();
          retList = parseItems(parser);
        } finally {
          input.close();
        }
      }
      return retList;
    } catch (IOException | XmlPullParserException parseException) {
      // The throw never completes normally. Callers receive the original IOException or
      // XmlPullParserException unwrapped; only FileNotFoundException is declared.
      throw sneakyThrow(parseException);
    }
  }

  private static List<SharePrefItem> parseItems(XmlPullParser parser)
      throws XmlPullParserException, IOException {
    List<SharePrefItem> items = new ArrayList<>();
    // Throws XmlPullParserException if the root element is not map.
    parser.require(XmlPullParser.START_TAG, null, "map");
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
      // Every start tag below the root is read as an entry, nested ones included.
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String itemName = parser.getName();
        String itemValue = "";
        String key;
        if ("string".equals(itemName)) {
          key = parser.getAttributeValue(null, "name");
          // A string element's value is its text. An empty element gives END_TAG here, so the
          // value stays empty and the entry is skipped.
          if (XmlPullParser.TEXT == parser.next()) {
            itemValue = parser.getText();
          }
        } else {
          key = parser.getAttributeValue(null, "name");
          // Other elements carry the value in an attribute, e.g. <int name="count" value="3"/>
          // yields name count, type INT_SPREF, value "3".
          itemValue = parser.getAttributeValue(null, "value");
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(itemValue)) {
          continue;
        }
        SharePrefItem item = new SharePrefItem(key, itemName, itemValue);
        // An element named anything other than boolean, int or string, such as long, maps to
        // UNDEFINED_SPREF and is dropped here.
        if (item.isValid()) {
          items.add(item);
        }
      }
    }
    return items;
  }

  // Rethrows a checked exception without declaring it on the caller.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public enum SharePrefType {
    UNDEFINED_SPREF, BOOLEAN_SPREF, INT_SPREF, STRING_SPREF,
  }

  public static class SharePrefItem {
    public String name;
    public SharePrefType type;
    public String value;

    public SharePrefItem(String name, String type, String value) {
      this.name = name;
      SharePrefType spreftype = SharePrefType.UNDEFINED_SPREF;
      if (!TextUtils.isEmpty(type)) {
        if ("boolean".equals(type)) {
          spreftype = SharePrefType.BOOLEAN_SPREF;
        } else if ("int".equals(type)) {
          spreftype = SharePrefType.INT_SPREF;
        } else if ("string".equals(type)) {
          spreftype = SharePrefType.STRING_SPREF;
        }
      }
      this.type = spreftype;
      this.value = value;
    }

    public boolean isValid() {
      return !TextUtils.isEmpty(name)
          && (type != SharePrefType.UNDEFINED_SPREF)
          && !TextUtils.isEmpty(value);
    }
  }
}
