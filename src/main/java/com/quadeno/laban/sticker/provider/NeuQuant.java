/*
 * Learns a palette of 256 colours from a buffer of 3-byte pixels read in B, G, R order, by
 * training a chain of 256 neurons that start as a grey ramp. learn samples pixels with a prime
 * stride and uses contest to pick a winner that is close but not over-used. It then pulls that
 * neuron and its chain neighbours toward the pixel, while the learning rate alpha and the
 * neighbourhood radius shrink. During learning every channel is held shifted left by netBiasShift.
 * Calls must run learn, unbiasNetwork, buildNetIndex in that order before getColormap or
 * getNearestIndex read the result, and getNearestIndex returns positions in the getColormap array.
 */
package com.quadeno.laban.sticker.provider;

/**
 * NeuQuant neural-net colour quantizer: learns a 256-colour palette from BGR pixel bytes.
 */
class NeuQuant
{
    static protected final int netSize = 256; /* number of colours used */
    /* four primes near 500 */
    static protected final int prime1 = 499;
    /**
     * learn steps 3 times the first of prime1..prime3 that does not divide the byte length, and
     * falls back to prime4 without checking it.
     */
    static protected final int prime2 = 491;
    static protected final int prime3 = 487;
    static protected final int prime4 = 503;
    /**
     * 3 * 503 = 1509 bytes, i.e. 503 pixels; shorter inputs are read pixel by pixel with
     * sampleFactor forced to 1.
     */
    static protected final int minPicturedBytes = (3 * prime4); /* minimum size for input image */

    /* Network Definitions
	   ------------------- */
    static protected final int maxNetPos = (netSize - 1);
    /**
     * Multiplies each channel by 16, so 255 is held as 4080 while learning, which gives the
     * integer updates four fractional bits.
     */
    static protected final int netBiasShift = 4; /* bias for colour values */
    static protected final int nCycles = 100; /* no. of learning cycles */

    /* defs for freq and bias */
    static protected final int intBiasShift = 16; /* bias for fractions */
    /**
     * 65536 is the fixed-point unit for freq and bias; each neuron's freq starts at 65536 / 256 =
     * 256.
     */
    static protected final int intBias = (1 << intBiasShift);
    static protected final int gammaShift = 10; /* gamma = 1024 */
    static protected final int betaShift = 10;
    /**
     * 65536 >> 10 = 64, added to the nearest neuron's freq on every contest.
     */
    static protected final int beta = (intBias >> betaShift); /* beta = 1/1024 */
    /**
     * 65536 << 0 = 65536, taken off the nearest neuron's bias on every contest.
     */
    static protected final int betaGamma = (intBias << (gammaShift - betaShift));

    /* defs for decreasing radius factor */
    static protected final int initRad = (netSize >> 3); /* for 256 cols, radius starts */
    static protected final int radiusBiasShift = 6; /* at 32.0 biased by 6 bits */
    static protected final int radiusBias = (1 << radiusBiasShift);
    /**
     * Radius is kept times 64: 32 * 64 = 2048, and the neighbourhood in neurons is radius >> 6.
     */
    static protected final int initRadius = (initRad * radiusBias); /* and decreases by a */
    /**
     * Each decay does radius -= radius / 30, e.g. 2048 - 68 = 1980, and 1980 >> 6 gives 30
     * neurons.
     */
    static protected final int radiusDec = 30; /* factor of 1/30 each cycle */

    /* defs for decreasing alpha factor */
    static protected final int alphaBiasShift = 10; /* alpha starts at 1.0 */
    /**
     * 1024 stands for a rate of 1.0; altersingle divides by it, so at alpha 1024 the winner jumps
     * fully onto the sample.
     */
    static protected final int initAlpha = (1 << alphaBiasShift);
    /* biased by 10 bits */

    protected int alphaDec; /* divisor for decreasing alpha each cycle */
    /* radBias and alphaRadBias used for radPower calculation */
    static protected final int radBiasShift = 8;
    static protected final int radBias = (1 << radBiasShift);
    static protected final int alphaRadBiasShift = (alphaBiasShift + radBiasShift);
    /**
     * 2^18 = 262144 equals radPower at distance 0 for alpha 1024 (1024 * 256); alterneigh divides
     * by it, so radPower[m] / 262144 is the fraction a neighbour moves.
     */
    static protected final int alphaRadBias = (1 << alphaRadBiasShift);

    /* Input Image */
    protected byte[] pixels;
    /**
     * learn's sampling and wrap-around use this instead of pixels.length, so pixels must hold at
     * least this many bytes.
     */
    protected int length;
    /**
     * Only about one pixel in this many is learned from, since the sample count is length / (3 *
     * sampleFactor).
     */
    protected int sampleFactor; /* sampling factor */
    /* Network Definitions
	   ------------------- */
    protected int[][] network; /* the network itself - [netSize][4] */
    /**
     * For each green value 0..255, the sorted position where getNearestIndex starts its search;
     * filled by buildNetIndex.
     */
    protected int[] netIndex = new int[256];
    /* for network lookup */
    protected int[] bias = new int[netSize];
    /* bias and freq arrays for learning */
    protected int[] freq = new int[netSize];
    /**
     * radPower[m] is the move strength for a neuron m places from the winner; 32 entries suffice
     * because rad starts at initRad and only shrinks.
     */
    protected int[] radPower = new int[initRad];
    /* radPower for precomputation */


    /* Initialise network in range (0,0,0) to (255,255,255) and set parameters
	   ----------------------------------------------------------------------- */
    public NeuQuant(byte[] thePic, int len, int sample)
    {

        int i;
        int[] p;

        this.pixels = thePic;
        this.length = len;
        this.sampleFactor = sample;

        this.network = new int[netSize][];
        for (i = 0; i < netSize; i++)
        {
            this.network[i] = new int[4];
            p = this.network[i];
            // (i << 12) / 256 = i * 16, so neuron i starts at grey level i in biased units, e.g.
            // neuron 255 at 4080; element 3 stays 0 until unbiasNetwork.
            p[0] = p[1] = p[2] = (i << (netBiasShift + 8)) / netSize;
            this.freq[i] = intBias / netSize; /* 1 / netSize */
            this.bias[i] = 0;
        }

    }

    /**
     * Returns 768 bytes, three per colour in the stored B, G, R order, listed by colour number
     * rather than sorted position; it needs unbiasNetwork first so element 3 holds distinct
     * numbers 0..255.
     */
    public final byte[] getColormap()
    {
        byte[] map = new byte[3 * netSize];
        int[] index = new int[netSize];
        for (int i = 0; i < netSize; i++)
        {
            // index inverts element 3: colour number c maps to its current position, so map entry
            // c is the colour getNearestIndex reports as c.
            index[this.network[i][3]] = i;
        }
        int k = 0;
        for (int i = 0; i < netSize; i++)
        {
            int j = index[i];
            map[k++] = (byte) (this.network[j][0]);
            map[k++] = (byte) (this.network[j][1]);
            map[k++] = (byte) (this.network[j][2]);
        }

        return map;
    }

    /* Insertion sort of network and building of netIndex[0..255] (to do after unbias)
	   ------------------------------------------------------------------------------- */
    public final void buildNetIndex()
    {
        int i, j, smallPos, smallVal;
        int[] p, q;
        int previousCol, startPos;

        previousCol = 0;
        startPos = 0;
        // Each pass selects the entry with the smallest green in positions i..255 and swaps it
        // into i, leaving the network sorted by green ascending.
        for (i = 0; i < netSize; i++)
        {
            p = this.network[i];
            smallPos = i;
            smallVal = p[1]; /* index on g */
            /* find smallest in i..netSize-1 */
            for (j = i + 1; j < netSize; j++)
            {
                q = this.network[j];
                if (q[1] < smallVal)
                {
                    smallPos = j;
                    smallVal = q[1]; /* index on g */
                }
            }
            q = this.network[smallPos];
            /* swap p (i) and q (smallPos) entries */
            if (i != smallPos)
            {
                // All four elements move together, so the colour number in element 3 stays with
                // its colour.
                j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }
            /* smallVal entry is now in position i */
            if (smallVal != previousCol)
            {
                // A new green ends the previous green's run: that green gets the midpoint of
                // startPos..i, and greens with no entry get i, the first position with a larger
                // green. E.g. greens 0, 0, 5 at positions 0..2: at i = 2, netIndex[0] = (0 + 2) >>
                // 1 = 1 and netIndex[1..4] = 2.
                this.netIndex[previousCol] = (startPos + i) >> 1;
                for (j = previousCol + 1; j < smallVal; j++)
                {
                    this.netIndex[j] = i;
                }
                previousCol = smallVal;
                startPos = i;
            }
        }
        // Closes the last run against position 255 and points every higher green at 255; biased
        // greens above 255 would index past netIndex, hence unbias comes first.
        this.netIndex[previousCol] = (startPos + maxNetPos) >> 1;
        for (j = previousCol + 1; j < 256; j++)
            this.netIndex[j] = maxNetPos;
    }

    /* Main Learning Loop
	   ------------------ */
    public final void learn()
    {
        int i, j, b, g, r;
        int radius, rad, alpha, step, delta, samplePixels;
        int p;
        int pix, lim;

        // Short inputs are read pixel by pixel, matched by step = 3 below.
        if (this.length < minPicturedBytes)
            this.sampleFactor = 1;
        // E.g. sampleFactor 10 gives 30 + 9 / 3 = 33, so alpha loses 1/33 per decay; sampleFactor
        // 1 gives 30.
        this.alphaDec = 30 + ((this.sampleFactor - 1) / 3);
        p = 0;
        lim = this.length;
        // E.g. 300000 bytes at sampleFactor 10 gives 10000 samples and a decay every 100 samples.
        samplePixels = this.length / (3 * this.sampleFactor);
        // Under 100 samples this is 0; the loop then sets it to 1, so decay follows every sample.
        delta = samplePixels / nCycles;
        alpha = initAlpha;
        radius = initRadius;

        // 2048 >> 6 = 32 at the start; a neighbourhood of 1 or less turns neighbour updates off.
        rad = radius >> radiusBiasShift;
        if (rad <= 1)
            rad = 0;
        // radPower[i] = alpha * ((rad² - i²) * 256 / rad²); e.g. rad 32, i 1: 261888 / 1024 = 255,
        // times 1024 = 261120, about 0.996 of alphaRadBias.
        for (i = 0; i < rad; i++)
            this.radPower[i] =
                    alpha * (((rad * rad - i * i) * radBias) / (rad * rad));

        // The stride is 3 times a prime of at least 487, so successive samples jump across the
        // buffer instead of walking neighbouring pixels.
        if (this.length < minPicturedBytes)
        {
            step = 3;
        }
        else if ((this.length % prime1) != 0)
        {
            step = 3 * prime1;
        }
        else
        {
            if ((this.length % prime2) != 0)
            {
                step = 3 * prime2;
            }
            else
            {
                if ((this.length % prime3) != 0)
                {
                    step = 3 * prime3;
                }
                else
                {
                    step = 3 * prime4;
                }
            }
        }

        i = 0;
        while (i < samplePixels)
        {
            // p starts at 0 and moves by multiples of 3, so p + 2 stays below length as long as
            // length is a multiple of 3.
            b = (this.pixels[p] & 0xff) << netBiasShift;
            g = (this.pixels[p + 1] & 0xff) << netBiasShift;
            r = (this.pixels[p + 2] & 0xff) << netBiasShift;
            // contest returns the bias-adjusted winner, and both moves below use it.
            j = contest(b, g, r);

            altersingle(alpha, j, b, g, r);
            if (rad != 0) alterneigh(rad, j, b, g, r); /* alter neighbours */

            p += step;
            // One subtraction suffices: step is 3 below 1509 bytes and at most 1509 otherwise,
            // never more than length, so p + step < 2 * length.
            if (p >= lim) p -= this.length;

            i++;
            if (delta == 0) delta = 1;
            if (i % delta == 0)
            {
                // Every delta samples alpha loses 1/alphaDec and radius 1/30, and radPower is
                // rebuilt for the new values; e.g. radius 2048 becomes 1980, rad 30.
                alpha -= alpha / this.alphaDec;
                radius -= radius / radiusDec;
                rad = radius >> radiusBiasShift;
                if (rad <= 1) rad = 0;
                for (j = 0; j < rad; j++)
                    this.radPower[j] =
                            alpha * (((rad * rad - j * j) * radBias) / (rad * rad));
            }
        }
    }

    /* Search for BGR values 0..255 (after net is unbiased) and return colour index,
       or -1 when no entry lies within a distance of 1000
       ---------------------------------------------------------------------------- */
    public final int getNearestIndex(int b, int g, int r)
    {
        int i, j, dist, a, bestDist;
        int[] p;
        int best;

        // With inputs and entries in 0..255 a distance is at most 765, under this starting limit,
        // so the first entry examined then always sets best.
        bestDist = 1000;
        best = -1;
        // Needs buildNetIndex: the network sorted by green and netIndex[g] a position among greens
        // near g; g outside 0..255 throws ArrayIndexOutOfBoundsException.
        i = this.netIndex[g]; /* index on g */
        j = i - 1; /* start at netIndex[g] and work outwards */

        // i walks up and j walks down from the start, alternating. Greens only grow upward and
        // shrink downward, so once the green gap alone reaches bestDist no further entry that way
        // can win.
        while ((i < netSize) || (j >= 0))
        {
            if (i < netSize)
            {
                p = this.network[i];
                dist = p[1] - g; /* inx key */
                if (dist >= bestDist)
                    i = netSize; /* stop iter */
                else
                {
                    i++;
                    if (dist < 0) dist = -dist;
                    a = p[0] - b;
                    if (a < 0) a = -a;
                    dist += a;
                    // Blue is added before red so an entry can be rejected without computing red.
                    if (dist < bestDist)
                    {
                        a = p[2] - r;
                        if (a < 0) a = -a;
                        dist += a;
                        if (dist < bestDist)
                        {
                            bestDist = dist;
                            // Element 3 is the colour number, not the sorted position, so it
                            // indexes getColormap's output.
                            best = p[3];
                        }
                    }
                }
            }
            if (j >= 0)
            {
                p = this.network[j];
                dist = g - p[1]; /* inx key - reverse dif */
                if (dist >= bestDist)
                    j = -1; /* stop iter */
                else
                {
                    j--;
                    if (dist < 0) dist = -dist;
                    a = p[0] - b;
                    if (a < 0) a = -a;
                    dist += a;
                    if (dist < bestDist)
                    {
                        a = p[2] - r;
                        if (a < 0) a = -a;
                        dist += a;
                        if (dist < bestDist)
                        {
                            bestDist = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }
        return (best);
    }

    /**
     * Turns 0..4080 back into 0..255 and stamps element 3 with the current position;
     * buildNetIndex's swaps then carry that number as the colour's identity.
     */
    public final void unbiasNetwork()
    {
        int i;

        for (i = 0; i < netSize; i++)
        {
            this.network[i][0] >>= netBiasShift;
            this.network[i][1] >>= netBiasShift;
            this.network[i][2] >>= netBiasShift;
            this.network[i][3] = i; /* record colour no */
        }
    }

    /* Move adjacent neurons by precomputed alpha*(1-((i-j)^2/[r]^2)) in radPower[|i-j|]
	   --------------------------------------------------------------------------------- */
    protected void alterneigh(int rad, int i, int b, int g, int r)
    {

        int j, k, lo, hi, a, m;
        int[] p;

        // lo and hi are exclusive bounds clamped to -1 and 256; e.g. i 0 with rad 32 moves
        // positions 1..31 and none below.
        lo = i - rad;
        if (lo < -1) lo = -1;
        hi = i + rad;
        if (hi > netSize) hi = netSize;

        j = i + 1;
        k = i - 1;
        m = 1;
        while ((j < hi) || (k > lo))
        {
            // m is the distance from i, shared by the pair on both sides; it stays below rad and
            // so inside radPower.
            a = this.radPower[m++];
            if (j < hi)
            {
                p = this.network[j++];
                try
                {
                    // Moves by a / 262144 of the gap to the sample; for m of 1 or more a is under
                    // 262144, so a neighbour never passes the sample.
                    p[0] -= (a * (p[0] - b)) / alphaRadBias;
                    p[1] -= (a * (p[1] - g)) / alphaRadBias;
                    p[2] -= (a * (p[2] - r)) / alphaRadBias;
                }
                catch (Exception e)
                {
                    // The exception is only printed, and the remaining neighbours are still
                    // updated.
                    e.printStackTrace();
                }
            }
            if (k > lo)
            {
                p = this.network[k--];
                try
                {
                    p[0] -= (a * (p[0] - b)) / alphaRadBias;
                    p[1] -= (a * (p[1] - g)) / alphaRadBias;
                    p[2] -= (a * (p[2] - r)) / alphaRadBias;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /* Move neuron i towards biased (b,g,r) by factor alpha
	   ---------------------------------------------------- */
    protected void altersingle(int alpha, int i, int b, int g, int r)
    {

        /* alter hit neuron */
        int[] n = this.network[i];
        // E.g. alpha 1024, n 160, b 320: 160 - (1024 * -160) / 1024 = 320, the full jump; alpha
        // 512 gives 240.
        n[0] -= (alpha * (n[0] - b)) / initAlpha;
        n[1] -= (alpha * (n[1] - g)) / initAlpha;
        n[2] -= (alpha * (n[2] - r)) / initAlpha;
    }

    /* Search for biased BGR values
	   ---------------------------- */
    protected int contest(int b, int g, int r)
    {

        /* finds closest neuron (min dist) and updates freq */
        /* finds best neuron (min dist-bias) and returns position */
        /* for frequently chosen neurons, freq[i] is high and bias[i] is negative */
        /* bias[i] = gamma*((1/netSize)-freq[i]) */

        int i, dist, a, biasDist, betaFreq;
        int bestPos, bestBiasPos, bestDist, bestBiasDist;
        int[] n;

        // ~(1 << 31) is Integer.MAX_VALUE, so the first neuron always sets both bests.
        bestDist = ~(1 << 31);
        bestBiasDist = bestDist;
        bestPos = -1;
        bestBiasPos = bestPos;

        for (i = 0; i < netSize; i++)
        {
            n = this.network[i];
            dist = n[0] - b;
            if (dist < 0) dist = -dist;
            a = n[1] - g;
            if (a < 0) a = -a;
            dist += a;
            a = n[2] - r;
            if (a < 0) a = -a;
            dist += a;
            if (dist < bestDist)
            {
                bestDist = dist;
                bestPos = i;
            }
            // bias >> 12 brings bias from the 65536 scale to the 16-per-level colour scale; a
            // neuron that won once has bias -65536, i.e. -16, so its biased distance grows by 16,
            // one colour level.
            biasDist = dist - ((this.bias[i]) >> (intBiasShift - netBiasShift));
            if (biasDist < bestBiasDist)
            {
                bestBiasDist = biasDist;
                bestBiasPos = i;
            }
            // Every neuron's freq decays by freq >> 10 and its bias rises by that amount << 10;
            // while freq is below 1024 the shift is 0 and nothing changes.
            betaFreq = (this.freq[i] >> betaShift);
            this.freq[i] -= betaFreq;
            this.bias[i] += (betaFreq << gammaShift);
        }
        // Only the truly nearest neuron is credited, even when another is returned; e.g. freq 256
        // becomes 320.
        this.freq[bestPos] += beta;
        this.bias[bestPos] -= betaGamma;
        // Returning the bias-adjusted winner lets rarely chosen neurons win some samples.
        return (bestBiasPos);
    }
}
