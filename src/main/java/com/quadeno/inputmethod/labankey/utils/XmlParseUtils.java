/*
 * Validation helpers and exceptions for pull-parsing XML resources. Every exception extends
 * ParseException, which appends the parser's position description to its message, so callers can
 * catch one type and still report where the problem was found.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParseUtils {
    /**
     * Throws when the TypedArray has no value for attr. For example, msg "keyWidth" and tag "Key"
     * give "No keyWidth attribute found in <Key/>" followed by the position.
     */
    public static void requireAttribute(TypedArray typedArray, int attr, String msg, String tag, XmlPullParser parser) throws ParseException {
        if (!typedArray.hasValue(attr))
            throw new ParseException(parser, "No " + msg + " attribute found in <" + tag + "/>");
    }

    /**
     * Ensure the next tag is end of current tag
     * @param parser xml parser
     * @param tag the expected end tag
     */
    public static void requireEmptyTag(XmlPullParser parser, final String tag) throws IOException, XmlPullParserException {
        // Advances the parser by one event, so it must be called while positioned on the start
        // tag. Any text or child element before the matching end tag makes it throw.
        if(parser.next() != XmlPullParser.END_TAG || !tag.equals(parser.getName()))
            throw new NonEmptyTag(parser, tag);
    }

    public static class ParseException extends XmlPullParserException {
        public ParseException(XmlPullParser parser, String msg) {
            super(msg + " at " + parser.getPositionDescription());
        }
    }

    public static final class IllegalStartTag extends ParseException {
        /**
         * The offending tag name is read from the parser at construction, so these exceptions must
         * be built before the parser advances.
         */
        public IllegalStartTag(XmlPullParser parser, String inTag) {
            super(parser, "Illegal start tag " + parser.getName() + " in " + inTag);
        }
    }

    public static final class IllegalEndTag extends ParseException {
        public IllegalEndTag(XmlPullParser parser, String inTag) {
            super(parser, "Illegal end tag " + parser.getName() + " in " + inTag);
        }
    }

    public static final class IllegalAttribute extends ParseException {
        public IllegalAttribute(XmlPullParser parser, String attr) {
            super(parser, "Tag " + parser.getName() + " has illegal attribute " + attr);
        }
    }

    public static final class NonEmptyTag extends ParseException {
        public NonEmptyTag(XmlPullParser parser, String tag) {
            super(parser, tag + " must be empty tag");
        }
    }
}
