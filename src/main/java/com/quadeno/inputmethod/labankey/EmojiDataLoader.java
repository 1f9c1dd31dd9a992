/*
 * Loads emoji data on a separate named thread: once start is called, run passes the stored context
 * to the mapper's loadEmojiData.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

class EmojiDataLoader extends Thread {
    final EmojiMapper mapper;
    final Context context;

    EmojiDataLoader(EmojiMapper mapper, String name, Context context) {
        super(name);
        this.mapper = mapper;
        this.context = context;
    }

    @Override
    public void run() {
        mapper.loadEmojiData(context);
    }
}
