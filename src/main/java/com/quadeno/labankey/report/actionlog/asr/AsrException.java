package com.quadeno.labankey.report.actionlog.asr;

/**
 * An exception during an ASR session
 */
public abstract class AsrException extends Exception {}
