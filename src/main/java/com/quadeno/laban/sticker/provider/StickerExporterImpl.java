package com.quadeno.laban.sticker.provider;

/**
 * Holds no state or behaviour; instances offer only what Object provides.
 */
public class StickerExporterImpl {
}
