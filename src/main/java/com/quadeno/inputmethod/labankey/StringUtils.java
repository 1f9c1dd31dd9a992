/*
 * Static string helpers: counting and converting code points, checking membership in arrays and
 * comma lists, capitalizing the first letter, choosing capitalization modes from the text before
 * the cursor, and converting lists of Integer and String values to and from a JSON array of
 * single-key objects. listToJson and jsonToList form a pair: each item is written as an object
 * keyed by its class's simple name and read back by that key. Both pick between the org.json
 * classes and android.util JsonReader/JsonWriter by SDK level, using the stream classes from
 * Honeycomb on.
 */
package com.quadeno.inputmethod.labankey;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.android.inputmethod.latin.utils.CollectionUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringUtils {
    /**
     * Log tag for the warnings in jsonToList.
     */
    private static final String tag = StringUtils.class.getSimpleName();

    private StringUtils() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Counts code points, not chars: "a" followed by one emoji outside the BMP gives 2, while
     * length() gives 3. Null or empty input gives 0.
     */
    public static int countCodePoints(final String text) {
        return TextUtils.isEmpty(text) ? 0 : text.codePointCount(0, text.length());
    }

    /**
     * This method returns true if and only if the value is found in the list specified.
     * The comparisons are executed exactly like the "equals" method would do.
     */
    public static boolean contains(final String value, final String[] list) {
        // value must not be null, because equals is called on it; null entries in list just don't
        // match, and an empty list gives false.
        boolean found = false;
        for (String v : list) {
            if (value.equals(v)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * This method returns true if and only if the value is found in the comma-separated list
     * specified.
     * The comparisons are executed exactly like the "equals" method would do.
     */
    public static boolean isInCommaList(final String value, final String list) {
        // A null or empty list gives false. Pieces are not trimmed, so "b" is not found in "a, b",
        // because that piece is " b".
        return !TextUtils.isEmpty(list) && contains(value, list.split(","));
    }

    /**
     * Returns a copy of the given String with the first character capitalized; Strings shorter
     * than two characters are returned unchanged.
     */
    public static String capitalize(String s, Locale locale) {
        if (s.length() <= 1) return s;

        StringBuilder sb = new StringBuilder(s);
        // Only the first char of the locale-uppercased whole string is used and the rest of s is
        // kept as it is, so "hello" becomes "Hello".
        sb.setCharAt(0, s.toUpperCase(locale).charAt(0));
        return sb.toString();
    }

    /**
     * Reads one code point ahead: cp holds the current code point and i points just past it. Each
     * loop stores the previous code point before reading the next, and the last is stored after
     * the loop. For "aXb", where X is a surrogate pair, there are 4 chars and 3 code points,
     * stored as a, X, b.
     */
    public static int[] toCodePointArray(String s) {
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        final int[] codePoints = new int[Character.codePointCount(chars, 0, length)];
        // An empty string returns the empty array here, because codePointAt(chars, 0) would throw
        // on it.
        if (length <= 0) {
            return codePoints;
        }
        int n = 0;
        int cp = Character.codePointAt(chars, 0);
        int i = Character.charCount(cp);
        while (i < length) {
            codePoints[n++] = cp;
            cp = Character.codePointAt(chars, i);
            i += Character.charCount(cp);
        }
        codePoints[n] = cp;
        return codePoints;
    }

    /**
     * Finds out which of the requested capitalization modes apply to text typed right after
     * the given sequence.
     *
     * @param sequence The string preceding the cursor position.
     * @param flags TextUtils.CAP_MODE_CHARACTERS, TextUtils.CAP_MODE_WORDS and
     * TextUtils.CAP_MODE_SENTENCES flags.
     * @param locale The locale of the text; for English, closing quotes and brackets are
     * skipped when looking for the final punctuation.
     * @param acceptsPunctuation Whether a space is taken to follow the sequence already.
     * @return the subset of the requested flags that applies.
     */
    public static int getTrailingPunctuationType(final CharSequence sequence, final int flags,
            final Locale locale, final boolean acceptsPunctuation) {
        if ((flags & (TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES)) == 0) {
            // Neither word nor sentence caps are requested.
            return flags & TextUtils.CAP_MODE_CHARACTERS;
        }

        // Skip opening quotes and brackets at the end of the text.
        int firstWordEnd;
        // With acceptsPunctuation the quote skipping is bypassed and firstWordEnd is one past the
        // end, standing for the assumed space, so the later firstWordEnd == pointer test can never
        // hold.
        if (acceptsPunctuation) {
            firstWordEnd = sequence.length() + 1;
        } else {
            // Walks left over trailing quotes and opening punctuation such as ( or [, stopping at
            // the first other char; firstWordEnd is then the index just past that char.
            for (firstWordEnd = sequence.length(); firstWordEnd > 0; firstWordEnd--) {
                final char charAtLeft = sequence.charAt(firstWordEnd - 1);
                if (charAtLeft != '"' && charAtLeft != '\''
                        && Character.getType(charAtLeft) != Character.START_PUNCTUATION) {
                    break;
                }
            }
        }

        // Skip the spaces and tabs before that point.
        char charToTest = ' ';
        int pointer = acceptsPunctuation ? firstWordEnd - 1 : firstWordEnd;
        for (; pointer > 0; pointer--) {
            charToTest = sequence.charAt(pointer - 1);
            if (!Character.isSpaceChar(charToTest) && charToTest != '\t') {
                break;
            }
        }

        // The loop stops on a whitespace char that is not a space or tab, such as a newline, so
        // "Hello\n" counts as a fresh start, like empty text, and gets every requested mode.
        if (pointer <= 0 || Character.isWhitespace(charToTest)) {
            // Start of the text or of a new line.
            return flags & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS
                    | TextUtils.CAP_MODE_SENTENCES);
        }

        // For "word" with no trailing space, pointer stays at 4, the same as firstWordEnd.
        if (firstWordEnd == pointer) {
            // No space before the cursor: still inside a word.
            return flags & TextUtils.CAP_MODE_CHARACTERS;
        }

        if ((flags & TextUtils.CAP_MODE_SENTENCES) == 0) {
            return flags & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
        }

        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            // Skip closing quotes and brackets after the punctuation.
            for (; pointer > 0; pointer--) {
                final char charAtLeft = sequence.charAt(pointer - 1);
                if (charAtLeft != '"' && charAtLeft != '\''
                        && Character.getType(charAtLeft) != Character.END_PUNCTUATION) {
                    break;
                }
            }
        }

        // Only spaces and closing marks came before the cursor.
        if (pointer <= 0) {
            return flags & TextUtils.CAP_MODE_CHARACTERS;
        }

        // pointer now indexes the last char before the spaces and closing marks.
        pointer--;
        final char lastChar = sequence.charAt(pointer);
        if (lastChar == '?' || lastChar == '!') {
            return flags & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_SENTENCES);
        }
        // Any last char other than a period, or a period at index 0, gets word caps but no
        // sentence caps.
        if (lastChar != '.' || pointer <= 0) {
            return flags & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS);
        }

        // The text ends with a period: look at the words before it to tell an abbreviation
        // such as "e.g." from the end of a sentence.
        final int capsWithSentence = flags & (TextUtils.CAP_MODE_CHARACTERS
                | TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES);
        final int capsWithoutSentence = flags & (TextUtils.CAP_MODE_CHARACTERS
                | TextUtils.CAP_MODE_WORDS);
        // Scans leftward from the char before the period. In BEGIN, a letter moves to
        // BEFORE_2ND_PERIOD, whitespace or another period means no sentence cap (as in " ." or
        // ".."), and any other char means a sentence cap. BEFORE_2ND_PERIOD reads the letters of
        // the last word; a period there means an abbreviation pattern, as in "e.g.", and moves to
        // AFTER_2ND_PERIOD. AFTER_2ND_PERIOD needs a letter to enter RECURSE. RECURSE keeps
        // reading letters and periods, and any other char ends with no sentence cap.
        final int STATE_BEGIN_SENTENCE = 0;
        final int STATE_BEFORE_2ND_PERIOD = 1;
        final int STATE_AFTER_2ND_PERIOD = 2;
        final int STATE_RECURSE = 3;
        int state = STATE_BEGIN_SENTENCE;

        while (pointer > 0) {
            pointer--;
            final char charAtLeft = sequence.charAt(pointer);

            if (STATE_BEGIN_SENTENCE == state) {
                if (Character.isLetter(charAtLeft)) {
                    state = STATE_BEFORE_2ND_PERIOD;
                } else if (!Character.isWhitespace(charAtLeft) && charAtLeft != '.') {
                    return capsWithSentence;
                } else {
                    return capsWithoutSentence;
                }
            } else if (STATE_BEFORE_2ND_PERIOD == state) {
                if (Character.isLetter(charAtLeft)) {
                    state = STATE_BEFORE_2ND_PERIOD;
                } else if (charAtLeft == '.') {
                    state = STATE_AFTER_2ND_PERIOD;
                } else {
                    return capsWithSentence;
                }
            } else if (STATE_AFTER_2ND_PERIOD == state) {
                if (Character.isLetter(charAtLeft)) {
                    state = STATE_RECURSE;
                } else {
                    return capsWithSentence;
                }
            } else if (STATE_RECURSE == state) {
                if (Character.isLetter(charAtLeft)) {
                    state = STATE_RECURSE;
                } else if (charAtLeft == '.') {
                    state = STATE_AFTER_2ND_PERIOD;
                } else {
                    return capsWithoutSentence;
                }
            }
        }

        // Out of text: "e.g." ends in RECURSE, so it is treated as an abbreviation, while "Hello."
        // ends in BEFORE_2ND_PERIOD and gets sentence caps.
        if (STATE_BEGIN_SENTENCE == state || STATE_RECURSE == state) {
            return capsWithoutSentence;
        }
        return capsWithSentence;
    }

    /**
     * For [3, "a"] this gives [{"Integer":3},{"String":"a"}]; a null or empty list gives "".
     */
    @TargetApi(11)
    public static String listToJson(List<Object> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringWriter stringWriter;
        JsonWriter writer;
        String resultJson = "";
        // android.util.JsonWriter is not available before Honeycomb, so the array text is built by
        // hand from one JSONObject per item, with commas between items.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                JSONObject jsonObject = new JSONObject();
                if (item instanceof Integer) {
                    try {
                        jsonObject.put(Integer.class.getSimpleName(), (Integer) item);
                        stringBuilder.append(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (item instanceof String) {
                    try {
                        jsonObject.put(String.class.getSimpleName(), (String) item);
                        stringBuilder.append(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (i != list.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append("]");
            resultJson = stringBuilder.toString();
        } else {
            stringWriter = new StringWriter();
            writer = new JsonWriter(stringWriter);

            try {
                writer.beginArray();
                for (Object item : list) {
                    writer.beginObject();
                    if (item instanceof Integer) {
                        writer.name(Integer.class.getSimpleName()).value((Integer) item);
                    } else if (item instanceof String) {
                        writer.name(String.class.getSimpleName()).value((String) item);
                    }
                    writer.endObject();
                }
                writer.endArray();
                resultJson = stringWriter.toString();
            } catch (IOException e) {
                // A write failure returns "" instead of partial JSON.
                return "";
            } finally {
                // close runs on both the success and the failure path, and any error it raises is
                // ignored.
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            return resultJson;
        }

        return resultJson;
    }

    /**
     * Reverses listToJson: in each object, a key named "Integer" or "String" adds an int or a
     * string to the result in order, and any other key is logged and skipped. A parse failure
     * discards the items already read and returns the immutable Collections.emptyList(), unlike
     * the mutable list returned on success.
     */
    @TargetApi(11)
    public static List<Object> jsonToList(String json) {
        List<Object> result = CollectionUtils.newArrayList();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (json.isEmpty()) {
                return Collections.emptyList();
            }

            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> keyIterator = jsonObject.keys();
                    while (keyIterator.hasNext()) {
                        String name = keyIterator.next();
                        if (name.equals(String.class.getSimpleName())) {
                            result.add(jsonObject.getString(name));
                        } else if (name.equals(Integer.class.getSimpleName())) {
                            result.add(jsonObject.getInt(name));
                        } else {
                            Log.w(tag, "Invalid name: " + name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return Collections.emptyList();
            }
        } else {
            JsonReader reader = new JsonReader(new StringReader(json));
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();

                        // Any other name must have its value skipped, or the next nextName call
                        // would meet a value instead of a name.
                        if (name.equals(Integer.class.getSimpleName())) {
                            result.add(reader.nextInt());
                        } else if (name.equals(String.class.getSimpleName())) {
                            result.add(reader.nextString());
                        } else {
                            Log.w(tag, "Invalid name: " + name);
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }
                reader.endArray();
            } catch (IOException e) {
                return Collections.emptyList();
            } finally {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }
}
