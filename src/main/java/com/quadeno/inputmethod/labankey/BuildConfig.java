package com.quadeno.inputmethod.labankey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
