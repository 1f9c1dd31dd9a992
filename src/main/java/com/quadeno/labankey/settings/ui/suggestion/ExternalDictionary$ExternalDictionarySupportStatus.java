/*
 * Three states a language's external dictionary can be in: unsupported, downloadable, or already
 * downloaded.
 */
package com.quadeno.labankey.settings.ui.suggestion;

public enum ExternalDictionary$ExternalDictionarySupportStatus {
    // no external dictionary for this language
    NOT_SUPPORT,

    // this dictionary need to be downloaded
    SUPPORT_DOWNLOAD,

    // this dictionary is already downloaded
    DOWNLOADED
}
