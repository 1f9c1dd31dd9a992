package com.quadeno.inputmethod.labankey;

/**
 * Writes the user blacklist to its file in the background.
 */
class BlacklistMapper$1 extends Thread {
    final BlacklistMapper mapper;

    BlacklistMapper$1(BlacklistMapper mapper)
    {
        super("UserBlacklistThread");
        this.mapper = mapper;
    }

    @Override
    public final void run()
    {
        // The native write runs here, so the caller does not block on file I/O.
        BlacklistMapper.writeUserBlacklistNative(this.mapper.userBlacklistPath);
    }
}
