/*
 * Tests text against one persona rule by prefix, substring or case-insensitive regex, compiling
 * the regex once per rule.
 */
package com.quadeno.labankey.generative.classifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Rule {
    private final String pattern;
    private final Rule.Type type;
    /**
     * Set only for REGEX rules, and reset on each call instead of being recompiled.
     */
    private final Matcher matcher;

    protected Rule(String pattern, Rule.Type type) {
        this.pattern = pattern;
        this.type = type;
        if (type == Rule.Type.REGEX) {
            // 2 = Pattern.CASE_INSENSITIVE
            this.matcher = Pattern.compile(pattern, 2).matcher("");
        } else {
            this.matcher = null;
        }
    }

    public final boolean matches(String text) {
        if (this.type == null) {
            return false;
        }
        // The cases follow the declaration order of Type (0 START_WITH, 1 CONTAINS, 2 REGEX), so
        // reordering the enum changes which test runs.
        switch(this.type.ordinal()) {
            case 0:
                // Prefix and substring tests are case-sensitive, unlike the regex test.
                return text.toString().startsWith(this.pattern);
            case 1:
                return text.toString().contains(this.pattern);
            case 2:
                // find accepts a match anywhere in the text; for example, pattern "^hi" matches
                // "Hi there" because the pattern ignores case.
                return this.matcher.reset(text).find();
            default:
                return false;
        }
    }

    public enum Type {
        START_WITH("start"),
        CONTAINS("contain"),
        REGEX("regex");
        /**
         * The spelling expected in a rule's JSON "type" field.
         */
        public final String keyword;

        Type(String keyword) {
            this.keyword = keyword;
        }
    }
}
