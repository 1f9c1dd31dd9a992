package com.ralravel.zalo.devicetrackingsdk;

/**
 * state holds four 32-bit words and buffer holds one 64-byte input block.
 */
class MD5State {

    /* The algorithm's magic numbers */
    int[] state = new int[4];
    int[] count = new int[2]; // Number of bits, modulo 2^64 (LSW first)
    byte[] buffer = new byte[64]; // Input buffer

    public MD5State() {

        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

        /*
         * Number of _bits_, which is two 32 bits entries => 64bits - allowed
         * input size will be (2^64 - 1) bits
         */
        count[1] = count[0] = 0;
    }

    /**
     * Copies every element into this object's own arrays, so the copy and the source can be
     * updated independently.
     */
    public MD5State(MD5State from) {
        this();

        int i;

        for (i = 0; i < buffer.length; i++)
            buffer[i] = from.buffer[i];

        for (i = 0; i < state.length; i++)
            state[i] = from.state[i];

        for (i = 0; i < count.length; i++)
            count[i] = from.count[i];
    }

}
