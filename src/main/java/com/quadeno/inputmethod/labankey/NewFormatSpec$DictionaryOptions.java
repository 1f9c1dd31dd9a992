/*
 * Wraps a string-to-string attribute map and renders it as one "key = value" line per entry, in
 * the map's iteration order, each line ending in a newline.
 */
package com.quadeno.inputmethod.labankey;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class NewFormatSpec$DictionaryOptions
{
    public NewFormatSpec$DictionaryOptions(HashMap<String, String> options)
    {
        // The map is kept by reference, so later changes to it appear in toString.
        attributes = options;
    }

    @Override
    public final String toString()
    {
        String separator = "";
        StringBuilder builder = new StringBuilder();
        String lineEnd;
        // lineEnd is appended in the loop's update step, after every entry, while separator stays
        // empty.
        for(Iterator<String> iterator = attributes.keySet().iterator(); iterator.hasNext(); builder.append(lineEnd))
        {
            String key = iterator.next();
            builder.append(separator);
            builder.append(key);
            builder.append(" = ");
            String value;
            if("date".equals(key))
            {
                // The date is stored in seconds.
                long millis = 1000L * Long.parseLong(attributes.get(key));
                // Example: a date of "60" becomes 60000 ms; a non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                Date date = new Date(millis);
                value = date.toString();
            } else
            {
                value = attributes.get(key);
            }
            builder.append(value);
            lineEnd = "\n";
        }

        return builder.toString();
    }

    public final HashMap<String, String> attributes;
}
