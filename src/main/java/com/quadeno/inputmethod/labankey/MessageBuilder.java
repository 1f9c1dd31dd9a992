package com.quadeno.inputmethod.labankey;

import android.os.Bundle;
import android.os.Message;

/**
 * Builds the reply Messages of the test-automation services (what code plus a data Bundle).
 */
public final class MessageBuilder {
    private final Message message;

    private MessageBuilder(final int what) {
        message = Message.obtain(null, what);
    }

    public static MessageBuilder create(final int what) {
        return new MessageBuilder(what);
    }

    public MessageBuilder setData(final Bundle data) {
        message.setData(data);
        return this;
    }

    public MessageBuilder setArg1(final int arg1) {
        message.arg1 = arg1;
        return this;
    }

    public Message build() {
        return message;
    }
}
