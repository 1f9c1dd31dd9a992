/*
 * Contract for a text-to-text conversion; implementations return the rewritten string.
 */
package com.quadeno.inputmethod.labankey.addon.transformer;

public interface ITextTransformer {
    String transform(String raw);
}
