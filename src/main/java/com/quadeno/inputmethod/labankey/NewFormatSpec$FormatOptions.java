/*
 * Holds a format version number and whether entries carry a timestamp, both fixed at construction.
 */
package com.quadeno.inputmethod.labankey;

public final class NewFormatSpec$FormatOptions
{
    public NewFormatSpec$FormatOptions(int version, boolean hasTime)
    {
        this.version = version;
        hasTimestamp = hasTime;
    }

    public final int version;
    public final boolean hasTimestamp;
}
