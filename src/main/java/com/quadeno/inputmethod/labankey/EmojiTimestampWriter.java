/*
 * Once started, runs the mapper's writeEmojiTimestampToFileNative on a separate named thread
 * rather than the caller's.
 */
package com.quadeno.inputmethod.labankey;

class EmojiTimestampWriter extends Thread {
    final EmojiMapper mapper;

    EmojiTimestampWriter(EmojiMapper mapper, String name) {
        super(name);
        this.mapper = mapper;
    }

    @Override
    public void run() {
        mapper.writeEmojiTimestampToFileNative();
    }
}
