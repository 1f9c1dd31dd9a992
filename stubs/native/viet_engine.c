/*
 * Stand-in for the missing native engine (libjni_labanime): the Vietnamese composition natives of
 * com.quadeno.labankey.VietIme and VietImeOptions, written from the Java callers (VietIme,
 * VietComposer, LatinIME's settings code).
 *
 * The engine keeps one word: a list of letters (base letter, mark, case) plus one tone for the
 * whole word, and the key strokes as typed. Each key changes that state (Telex, VNI or VIQR, as
 * setInputMethod selects by VietInputMethod ordinal); the word is then drawn in Unicode with the
 * tone placed on the right vowel.
 *
 * Protocol (as VietComposer reads it):
 *  - process(key) returns 0 when the word is the old word plus the key as typed; otherwise non-zero,
 *    and getProcessedString() is the whole new word. A white-space key ends the word: the result is
 *    the final word followed by the key; bit 2 means the key strokes were restored
 *    (didRestoreKeyStrokes), bit 4 that a macro was expanded.
 *  - pass(key) appends the key unprocessed, as a letter that later keys may still mark.
 *  - processBackspace() drops the last letter; it returns 0 when the word simply lost its last
 *    character, otherwise 1 and getProcessedString() is the whole new word.
 *  - resetBuffer() starts a new word.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "labanime.h"

#define MAXW 64
#define MAXK 128

/* input methods: ordinals of com.quadeno.labankey.VietInputMethod */
enum { IM_TELEX, IM_VNI, IM_VIQR, IM_MSVI, IM_USR, IM_SIMPLE_TELEX };

/* marks */
enum { MK_NONE, MK_ROOF, MK_HOOK, MK_BREVE, MK_BAR };

/* results of process */
#define RES_CHANGED 1
#define RES_RESTORED 2
#define RES_MACRO 4

typedef struct {
    int base;    /* lower-case letter (ASCII) or any other code point as typed */
    int mark;
    int upper;
    int literal; /* never changed by later keys */
    int fromW;   /* a standalone u-hook made from the Telex w key */
} Letter;

typedef struct {
    Letter w[MAXW];
    int len;
    int tone;    /* 0 none, 1 sac, 2 huyen, 3 hoi, 4 nga, 5 nang */
    int keys[MAXK];
    int klen;
    int escape;  /* VIQR: the next key is taken as typed */
    int raw[MAXK]; /* every key as typed, undone ones too */
    int rlen;
    int undone;    /* a repeated key took a mark off */
    int afterUndo; /* and more keys came after that (office, sorry) */
} Word;

static Word cur;
static int method = IM_TELEX;
static int encoding = 12;
static int capsFlags, capsValue;
static int restoredLast;

static struct {
    int markAnywhere, modernStyle, macroEnabled, spellCheckOn, autoRecover,
        preeditMode, enhancedTelex, quickPrefix, quickSuffix;
} opt = { 1, 0, 1, 1, 1, 1, 1, 0, 0 };

static int out[MAXK * 4 + 8];
static int outLen;

/* ---------------------------------------------------------------- letters */

static int isVowelBase(int c) {
    return c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u' || c == 'y';
}

static int lowerAscii(int c) { return (c >= 'A' && c <= 'Z') ? c + 32 : c; }
static int isUpperAscii(int c) { return c >= 'A' && c <= 'Z'; }
static int isAsciiLetter(int c) { return lowerAscii(c) >= 'a' && lowerAscii(c) <= 'z'; }

static int isVowelLetter(const Letter *l) { return isVowelBase(l->base); }

/* the vowel letters, each with six tones: none, sac, huyen, hoi, nga, nang */
static const int TONED[12][6] = {
    { 0x0061, 0x00E1, 0x00E0, 0x1EA3, 0x00E3, 0x1EA1 }, /* a */
    { 0x0103, 0x1EAF, 0x1EB1, 0x1EB3, 0x1EB5, 0x1EB7 }, /* a breve */
    { 0x00E2, 0x1EA5, 0x1EA7, 0x1EA9, 0x1EAB, 0x1EAD }, /* a roof */
    { 0x0065, 0x00E9, 0x00E8, 0x1EBB, 0x1EBD, 0x1EB9 }, /* e */
    { 0x00EA, 0x1EBF, 0x1EC1, 0x1EC3, 0x1EC5, 0x1EC7 }, /* e roof */
    { 0x0069, 0x00ED, 0x00EC, 0x1EC9, 0x0129, 0x1ECB }, /* i */
    { 0x006F, 0x00F3, 0x00F2, 0x1ECF, 0x00F5, 0x1ECD }, /* o */
    { 0x00F4, 0x1ED1, 0x1ED3, 0x1ED5, 0x1ED7, 0x1ED9 }, /* o roof */
    { 0x01A1, 0x1EDB, 0x1EDD, 0x1EDF, 0x1EE1, 0x1EE3 }, /* o hook */
    { 0x0075, 0x00FA, 0x00F9, 0x1EE7, 0x0169, 0x1EE5 }, /* u */
    { 0x01B0, 0x1EE9, 0x1EEB, 0x1EED, 0x1EEF, 0x1EF1 }, /* u hook */
    { 0x0079, 0x00FD, 0x1EF3, 0x1EF7, 0x1EF9, 0x1EF5 }, /* y */
};

static int vowelRow(int base, int mark) {
    switch (base) {
    case 'a': return mark == MK_BREVE ? 1 : mark == MK_ROOF ? 2 : 0;
    case 'e': return mark == MK_ROOF ? 4 : 3;
    case 'i': return 5;
    case 'o': return mark == MK_ROOF ? 7 : mark == MK_HOOK ? 8 : 6;
    case 'u': return mark == MK_HOOK ? 10 : 9;
    case 'y': return 11;
    }
    return -1;
}

static int toUpperCp(int c) {
    if (c >= 'a' && c <= 'z') return c - 32;
    if (c >= 0xE0 && c <= 0xFE && c != 0xF7) return c - 0x20;
    if (c == 0x103 || c == 0x111 || c == 0x129 || c == 0x169 || c == 0x1A1 || c == 0x1B0) return c - 1;
    if (c >= 0x1EA0 && c <= 0x1EF9 && (c & 1)) return c - 1;
    return c;
}

static int drawLetter(const Letter *l, int tone) {
    int c;
    if (l->literal && !isVowelBase(l->base) && l->base != 'd') {
        c = l->base;
    } else if (l->base == 'd' && l->mark == MK_BAR) {
        c = 0x111;
    } else if (isVowelBase(l->base)) {
        c = TONED[vowelRow(l->base, l->mark)][tone];
    } else {
        c = l->base;
    }
    return l->upper ? toUpperCp(c) : c;
}

int vn_upper(int c) {
    return toUpperCp(c);
}

static int lowerCp(int c);

int vn_lower(int c) {
    return lowerCp(c);
}

int vn_untone(int c) {
    c = lowerCp(c);
    for (int r = 0; r < 12; r++) {
        for (int t = 1; t < 6; t++) {
            if (TONED[r][t] == c) return TONED[r][0];
        }
    }
    return c;
}

int vn_fold(int c) {
    c = lowerCp(c);
    if (c < 0x80) return c;
    if (c == 0x111) return 'd';
    static const char bases[12] = { 'a', 'a', 'a', 'e', 'e', 'i', 'o', 'o', 'o', 'u', 'u', 'y' };
    for (int r = 0; r < 12; r++) {
        for (int t = 0; t < 6; t++) {
            if (TONED[r][t] == c) return bases[r];
        }
    }
    return c;
}

/* ---------------------------------------------------------------- syllables */

/* one char per vowel letter: a, 1=a breve, 2=a roof, e, 3=e roof, i, o, 4=o roof, 5=o hook, u,
 * 6=u hook, y */
static int vowelCode(const Letter *l) {
    switch (l->base) {
    case 'a': return l->mark == MK_BREVE ? '1' : l->mark == MK_ROOF ? '2' : 'a';
    case 'e': return l->mark == MK_ROOF ? '3' : 'e';
    case 'o': return l->mark == MK_ROOF ? '4' : l->mark == MK_HOOK ? '5' : 'o';
    case 'u': return l->mark == MK_HOOK ? '6' : 'u';
    case 'i': case 'y': return l->base;
    }
    return 0;
}

/* valid vowel groups; flag N: needs a final consonant, O: takes none */
static const struct { const char *v; char flag; } NUCLEI[] = {
    { "a", 0 }, { "1", 'N' }, { "2", 'N' }, { "e", 0 }, { "3", 0 }, { "i", 0 }, { "o", 0 },
    { "4", 0 }, { "5", 0 }, { "u", 0 }, { "6", 0 }, { "y", 0 },
    { "ai", 'O' }, { "ao", 'O' }, { "au", 'O' }, { "ay", 'O' }, { "2u", 'O' }, { "2y", 'O' },
    { "eo", 'O' }, { "3u", 'O' }, { "ia", 'O' }, { "i3", 'N' }, { "iu", 'O' }, { "oa", 0 },
    { "o1", 'N' }, { "oe", 0 }, { "oi", 'O' }, { "4i", 'O' }, { "5i", 'O' }, { "oo", 'N' },
    { "ua", 'O' }, { "u2", 'N' }, { "u3", 0 }, { "ui", 'O' }, { "u4", 'N' }, { "u5", 'O' },
    { "uy", 0 }, { "6a", 'O' }, { "6i", 'O' }, { "6u", 'O' }, { "65", 'N' }, { "y3", 'N' },
    { "i3u", 'O' }, { "y3u", 'O' }, { "oai", 'O' }, { "oay", 'O' }, { "oeo", 'O' }, { "u2y", 'O' },
    { "u4i", 'O' }, { "uya", 'O' }, { "uy3", 'N' }, { "uyu", 'O' }, { "65i", 'O' }, { "65u", 'O' },
};
#define NNUCLEI ((int)(sizeof(NUCLEI) / sizeof(NUCLEI[0])))

static const char *INITIALS[] = { "b", "c", "ch", "d", "D", "g", "gh", "gi", "h", "k", "kh", "l",
    "m", "n", "ng", "ngh", "nh", "p", "ph", "qu", "r", "s", "t", "th", "tr", "v", "x" };
#define NINITIALS ((int)(sizeof(INITIALS) / sizeof(INITIALS[0])))

static const char *FINALS[] = { "c", "ch", "m", "n", "ng", "nh", "p", "t" };
#define NFINALS ((int)(sizeof(FINALS) / sizeof(FINALS[0])))

/* a plain vowel typed so far may still get its mark */
static int vowelFits(int typed, int want) {
    if (typed == want) return 1;
    switch (typed) {
    case 'a': return want == '1' || want == '2';
    case 'e': return want == '3';
    case 'o': return want == '4' || want == '5';
    case 'u': return want == '6';
    }
    return 0;
}

/* consonant code: ASCII letter, D for d-bar; 0 for anything that is no letter */
static int consCode(const Letter *l) {
    if (l->base == 'd' && l->mark == MK_BAR) return 'D';
    if (isVowelBase(l->base)) return 0;
    if (l->base >= 'a' && l->base <= 'z') return l->base;
    return 0;
}

typedef struct { int ns, ne; int ok; } Parse;

/* initial consonants, vowel group [ns, ne), final consonants after ne */
static Parse parseWord(const Word *w) {
    Parse p = { 0, 0, 1 };
    int i = 0;
    while (i < w->len && !isVowelLetter(&w->w[i])) i++;
    /* qu: the u belongs to the initial; gi: the i does when another vowel follows */
    if (i == 1 && i < w->len && consCode(&w->w[0]) == 'q' && w->w[1].base == 'u' && w->w[1].mark == MK_NONE) {
        i = 2;
    } else if (i == 1 && i + 1 < w->len && consCode(&w->w[0]) == 'g' && w->w[1].base == 'i'
               && isVowelLetter(&w->w[2])) {
        i = 2;
    }
    p.ns = i;
    while (i < w->len && isVowelLetter(&w->w[i])) i++;
    p.ne = i;
    return p;
}

static int inList(const char **list, int n, const char *s, int prefix) {
    size_t sl = strlen(s);
    for (int k = 0; k < n; k++) {
        if (prefix ? strncmp(list[k], s, sl) == 0 : strcmp(list[k], s) == 0) return 1;
    }
    return 0;
}

/* complete: the word must be a whole syllable; otherwise a syllable still being typed */
static int validWord(const Word *w, int complete) {
    char init[8], fin[8];
    int il = 0, fl = 0;
    if (w->len == 0) return 1;
    for (int i = 0; i < w->len; i++) {
        if (!isVowelLetter(&w->w[i]) && consCode(&w->w[i]) == 0) return 0;
    }
    Parse p = parseWord(w);
    if (p.ns > 3) return 0;
    for (int i = 0; i < p.ns; i++) {
        init[il++] = (char) (isVowelLetter(&w->w[i]) ? w->w[i].base : consCode(&w->w[i]));
    }
    init[il] = 0;
    if (p.ne == p.ns) {
        /* no vowel (yet) */
        if (complete) return 0;
        if (w->tone) return 0;
        return il == 0 || inList(INITIALS, NINITIALS, init, 1);
    }
    if (il > 0 && !inList(INITIALS, NINITIALS, init, 0)) return 0;
    if (w->len - p.ne > 2) return 0;
    for (int i = p.ne; i < w->len; i++) {
        int c = consCode(&w->w[i]);
        if (c == 0 || c == 'D') return 0;
        fin[fl++] = (char) c;
    }
    fin[fl] = 0;
    if (fl > 0 && !inList(FINALS, NFINALS, fin, !complete)) return 0;
    int n = p.ne - p.ns;
    char vc[8];
    if (n > 3) return 0;
    for (int i = 0; i < n; i++) vc[i] = (char) vowelCode(&w->w[p.ns + i]);
    vc[n] = 0;
    int found = 0;
    for (int k = 0; k < NNUCLEI && !found; k++) {
        const char *v = NUCLEI[k].v;
        int vl = (int) strlen(v);
        if (vl < n) continue;
        if (complete || fl > 0) {
            if (vl != n) continue;
            if (fl > 0 && NUCLEI[k].flag == 'O') continue;
            if (complete && fl == 0 && NUCLEI[k].flag == 'N') continue;
        }
        int m = 1;
        for (int i = 0; i < n && m; i++) {
            m = complete ? v[i] == vc[i] : vowelFits(vc[i], v[i]);
        }
        found = m;
    }
    if (!found) return 0;
    /* a syllable closed by c, ch, p or t only takes the sac or nang tone */
    if (fl > 0 && (fin[0] == 'c' || fin[0] == 'p' || fin[0] == 't')
            && (w->tone == 2 || w->tone == 3 || w->tone == 4)) return 0;
    return 1;
}

/* the letter that carries the tone, or -1 */
static int tonePosition(const Word *w) {
    Parse p = parseWord(w);
    int ns = p.ns, ne = p.ne;
    if (ne == ns) {
        /* gi, qu alone: their vowel takes the tone */
        if (ns == 2 && (w->w[1].base == 'i' || w->w[1].base == 'u')) return 1;
        /* no vowel group after the initial: take the last vowel group anywhere */
        int e = w->len;
        while (e > 0 && !isVowelLetter(&w->w[e - 1])) e--;
        if (e == 0) return -1;
        ne = e;
        ns = e;
        while (ns > 0 && isVowelLetter(&w->w[ns - 1])) ns--;
    }
    int n = ne - ns;
    for (int i = ne - 1; i >= ns; i--) {
        int c = vowelCode(&w->w[i]);
        if (c >= '1' && c <= '6') return i;
    }
    if (n == 1) return ns;
    if (n >= 3) return ns + 1;
    int hasFinal = ne < w->len;
    if (hasFinal) return ns + 1;
    if (opt.modernStyle) {
        int a = w->w[ns].base, b = w->w[ns + 1].base;
        if ((a == 'o' && (b == 'a' || b == 'e')) || (a == 'u' && b == 'y')) return ns + 1;
    }
    return ns;
}

static int hasVowel(const Word *w) {
    for (int i = 0; i < w->len; i++) if (isVowelLetter(&w->w[i])) return 1;
    return 0;
}

/* ---------------------------------------------------------------- drawing */

static int drawWord(const Word *w, int *dst) {
    int tp = w->tone ? tonePosition(w) : -1;
    for (int i = 0; i < w->len; i++) {
        dst[i] = drawLetter(&w->w[i], i == tp ? w->tone : 0);
    }
    return w->len;
}

static void setOutFromWord(void) {
    outLen = drawWord(&cur, out);
}

static void setOutFromKeys(void) {
    memcpy(out, cur.keys, sizeof(int) * cur.klen);
    outLen = cur.klen;
}

/* ---------------------------------------------------------------- macros */

typedef struct { int *key; int klen; int *text; int tlen; } Macro;
static Macro *macros;
static int macroCount;

static void freeMacros(void) {
    for (int i = 0; i < macroCount; i++) {
        free(macros[i].key);
        free(macros[i].text);
    }
    free(macros);
    macros = NULL;
    macroCount = 0;
}

/* UTF-8 to code points; returns the count */
static int decodeUtf8(const unsigned char *s, int n, int *dst) {
    int k = 0;
    for (int i = 0; i < n;) {
        int c = s[i];
        int extra = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        c = extra == 3 ? c & 7 : extra == 2 ? c & 15 : extra == 1 ? c & 31 : c;
        i++;
        for (int j = 0; j < extra && i < n; j++, i++) c = (c << 6) | (s[i] & 63);
        dst[k++] = c;
    }
    return k;
}

/* one line "key<TAB>text", with \\ \t \n \r escapes (the format ShortcutManager writes) */
static void addMacroLine(const unsigned char *line, int n) {
    int *cps = malloc(sizeof(int) * (n + 1));
    int cn = decodeUtf8(line, n, cps);
    int tab = -1;
    for (int i = 0; i < cn; i++) if (cps[i] == '\t') { tab = i; break; }
    if (tab <= 0) { free(cps); return; }
    int *parts[2];
    int lens[2];
    for (int part = 0; part < 2; part++) {
        int from = part == 0 ? 0 : tab + 1, to = part == 0 ? tab : cn;
        parts[part] = malloc(sizeof(int) * (to - from + 1));
        lens[part] = 0;
        for (int i = from; i < to; i++) {
            int c = cps[i];
            if (c == '\\' && i + 1 < to) {
                c = cps[++i];
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            parts[part][lens[part]++] = c;
        }
    }
    free(cps);
    macros = realloc(macros, sizeof(Macro) * (macroCount + 1));
    macros[macroCount].key = parts[0];
    macros[macroCount].klen = lens[0];
    macros[macroCount].text = parts[1];
    macros[macroCount].tlen = lens[1];
    macroCount++;
}

static int loadMacros(const char *path) {
    freeMacros();
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    unsigned char *line = NULL;
    int len = 0, cap = 0, c;
    while ((c = fgetc(f)) != EOF) {
        if (c == '\n') {
            if (len > 0 && line[len - 1] == '\r') len--;
            if (len > 0) addMacroLine(line, len);
            len = 0;
            continue;
        }
        if (len + 1 > cap) {
            cap = cap ? cap * 2 : 256;
            line = realloc(line, cap);
        }
        line[len++] = (unsigned char) c;
    }
    if (len > 0) addMacroLine(line, len);
    free(line);
    fclose(f);
    return macroCount;
}

static int lowerCp(int c) {
    if (c >= 'A' && c <= 'Z') return c + 32;
    if (c >= 0xC0 && c <= 0xDE && c != 0xD7) return c + 0x20;
    if (c == 0x102 || c == 0x110 || c == 0x128 || c == 0x168 || c == 0x1A0 || c == 0x1AF) return c + 1;
    if (c >= 0x1EA0 && c <= 0x1EF9 && !(c & 1)) return c + 1;
    return c;
}

/* exact match first, then one that differs only in case; *caseMatch tells which */
static const Macro *findMacro(const int *s, int n, int *caseMatch) {
    for (int pass = 0; pass < 2; pass++) {
        for (int i = 0; i < macroCount; i++) {
            const Macro *m = &macros[i];
            if (m->klen != n) continue;
            int eq = 1;
            for (int j = 0; j < n && eq; j++) {
                eq = pass == 0 ? m->key[j] == s[j] : lowerCp(m->key[j]) == lowerCp(s[j]);
            }
            if (eq) { *caseMatch = pass; return m; }
        }
    }
    return NULL;
}

/* ---------------------------------------------------------------- editing */

static int appendLetter(Word *w, int key, int literal) {
    if (w->len >= MAXW) return 0;
    Letter *l = &w->w[w->len++];
    memset(l, 0, sizeof(*l));
    l->upper = isUpperAscii(key);
    l->base = isAsciiLetter(key) ? lowerAscii(key) : key;
    l->literal = literal || !isAsciiLetter(key);
    return 1;
}

/* keeps a change only when the word can still be Vietnamese (spell check on) */
static int acceptChange(const Word *before) {
    if (!opt.spellCheckOn || validWord(&cur, 0)) return 1;
    cur = *before;
    return 0;
}

/* a repeated key undid a mark: drops the key stroke that made it (ignoring case) */
static void dropKey(int key) {
    cur.undone = 1;
    for (int i = cur.klen - 2; i >= 0; i--) {
        if (lowerAscii(cur.keys[i]) == lowerAscii(key)) {
            memmove(&cur.keys[i], &cur.keys[i + 1], sizeof(int) * (cur.klen - i - 1));
            cur.klen--;
            return;
        }
    }
}

/* the vowel group the marks work on: the last run of vowels (not counting the u of qu) */
static void lastVowelGroup(const Word *w, int *s, int *e) {
    int end = w->len;
    while (end > 0 && !isVowelLetter(&w->w[end - 1])) end--;
    int start = end;
    while (start > 0 && isVowelLetter(&w->w[start - 1])) start--;
    if (start == 1 && end - start > 1 && consCode(&w->w[0]) == 'q' && w->w[1].base == 'u') start = 2;
    if (start == 1 && end - start > 1 && consCode(&w->w[0]) == 'g' && w->w[1].base == 'i') start = 2;
    *s = start;
    *e = end;
}

/* Without mark-anywhere a mark key works only right after the vowel group. */
static int groupReachable(const Word *w, int e) {
    return opt.markAnywhere || e == w->len;
}

/* With spell check on, a word that can no longer be Vietnamese takes keys as typed. */
static int marksAllowed(void) {
    return !opt.spellCheckOn || validWord(&cur, 0);
}

static int applyTone(int key, int tone) {
    Word before = cur;
    if (!hasVowel(&cur) || !marksAllowed()) return 0;
    int s, e;
    lastVowelGroup(&cur, &s, &e);
    if (!groupReachable(&cur, e)) return 0;
    if (tone == 0) {
        if (cur.tone == 0) return 0;
        cur.tone = 0;
        return 1;
    }
    if (cur.tone == tone) {
        /* the same tone key again takes the tone off and types the key */
        cur.tone = 0;
        dropKey(key);
        appendLetter(&cur, key, 1);
        return 1;
    }
    cur.tone = tone;
    if (!acceptChange(&before)) return 0;
    return 1;
}

/* roof (a e o), hook (o u), breve (a) on the vowel group; 'only' limits the letter (0: any) */
static int applyMark(int key, int mark, int only) {
    Word before = cur;
    int s, e;
    lastVowelGroup(&cur, &s, &e);
    if (s == e || !groupReachable(&cur, e) || !marksAllowed()) return 0;

    if (mark == MK_HOOK) {
        /* u followed by o: both take the hook */
        for (int i = s; i + 1 < e; i++) {
            Letter *u = &cur.w[i], *o = &cur.w[i + 1];
            if (u->base == 'u' && o->base == 'o' && !u->literal && !o->literal) {
                if (u->mark == MK_HOOK && o->mark == MK_HOOK) {
                    u->mark = o->mark = MK_NONE;
                    dropKey(key);
                    appendLetter(&cur, key, 1);
                    return 1;
                }
                u->mark = o->mark = MK_HOOK;
                if (acceptChange(&before)) return 1;
                before = cur;
            }
        }
    }
    /* candidates from the last vowel back: the first that makes a valid group wins */
    int firstCand = -1;
    for (int i = e - 1; i >= s; i--) {
        Letter *l = &cur.w[i];
        if (l->literal) continue;
        int b = l->base;
        int fits = mark == MK_ROOF ? (b == 'a' || b == 'e' || b == 'o')
                 : mark == MK_HOOK ? (b == 'o' || b == 'u')
                 : (b == 'a');
        if (!fits || (only && b != only)) continue;
        if (l->mark == mark) {
            /* the same mark again: undo it and type the key */
            if (l->fromW) {
                /* w w: the standalone u-hook becomes the letter w */
                l->base = 'w';
                l->mark = MK_NONE;
                l->literal = 1;
                l->fromW = 0;
                dropKey(key);
                return 1;
            }
            l->mark = MK_NONE;
            dropKey(key);
            appendLetter(&cur, key, 1);
            return 1;
        }
        if (firstCand < 0) firstCand = i;
        int old = l->mark;
        l->mark = mark;
        Word tmp = cur;
        if (validWord(&tmp, 0)) return 1;
        l->mark = old;
    }
    if (firstCand >= 0 && !opt.spellCheckOn) {
        cur.w[firstCand].mark = mark;
        return 1;
    }
    return 0;
}

/* d-bar: the key works on a leading d */
static int applyBar(int key) {
    Word before = cur;
    if (cur.len == 0 || !marksAllowed()) return 0;
    Letter *l = &cur.w[0];
    if (l->base != 'd' || l->literal) return 0;
    if (!opt.markAnywhere && cur.len != 1) return 0;
    if (l->mark == MK_BAR) {
        l->mark = MK_NONE;
        dropKey(key);
        appendLetter(&cur, key, 1);
        return 1;
    }
    l->mark = MK_BAR;
    return acceptChange(&before);
}

/* quick consonants: cc ch, gg gi, kk kh, nn ng, pp ph, qq qu, tt th at the start;
 * g ng, h nh, k ch after a vowel */
static int applyQuick(int key) {
    int k = lowerAscii(key);
    Word before = cur;
    if (opt.quickPrefix && cur.len == 1 && !cur.w[0].literal && cur.w[0].base == k) {
        static const char *from = "cgknpqt", *to = "hihghuh";
        const char *p = strchr(from, k);
        if (p && k) {
            int second = to[p - from];
            appendLetter(&cur, cur.w[0].upper && isUpperAscii(key) ? second - 32 : second, 0);
            if (acceptChange(&before)) return 1;
        }
    }
    if (opt.quickSuffix && cur.len > 0 && isVowelLetter(&cur.w[cur.len - 1])
            && (k == 'g' || k == 'h' || k == 'k')) {
        int up = isUpperAscii(key);
        appendLetter(&cur, k == 'k' ? (up ? 'C' : 'c') : (up ? 'N' : 'n'), 0);
        appendLetter(&cur, k == 'k' ? (up ? 'H' : 'h') : k == 'g' ? key : (up ? 'H' : 'h'), 0);
        if (acceptChange(&before)) return 1;
    }
    return 0;
}

/* a standalone hooked u or o (Telex w, [ and ]) */
static int appendHooked(int key, int base, int fromW) {
    Word before = cur;
    if (!appendLetter(&cur, base, 0)) return 0;
    Letter *l = &cur.w[cur.len - 1];
    l->mark = MK_HOOK;
    l->upper = isUpperAscii(key) || key == '{' || key == '}';
    l->fromW = fromW;
    return acceptChange(&before);
}

static int telexKey(int key) {
    int k = lowerAscii(key);
    switch (k) {
    case 's': return applyTone(key, 1);
    case 'f': return applyTone(key, 2);
    case 'r': return applyTone(key, 3);
    case 'x': return applyTone(key, 4);
    case 'j': return applyTone(key, 5);
    case 'z': return applyTone(key, 0);
    case 'd': return applyBar(key);
    case 'a': return applyMark(key, MK_ROOF, 'a');
    case 'e': return applyMark(key, MK_ROOF, 'e');
    case 'o': return applyMark(key, MK_ROOF, 'o');
    case 'w':
        if (applyMark(key, MK_HOOK, 0) || applyMark(key, MK_BREVE, 0)) return 1;
        if (method != IM_SIMPLE_TELEX && opt.enhancedTelex) return appendHooked(key, 'u', 1);
        return 0;
    case '[': case '{':
        return method != IM_SIMPLE_TELEX && opt.enhancedTelex && appendHooked(key, 'o', 0);
    case ']': case '}':
        return method != IM_SIMPLE_TELEX && opt.enhancedTelex && appendHooked(key, 'u', 0);
    }
    return 0;
}

static int vniKey(int key) {
    switch (key) {
    case '1': case '2': case '3': case '4': case '5': return applyTone(key, key - '0');
    case '0': return applyTone(key, 0);
    case '6': return applyMark(key, MK_ROOF, 0);
    case '7': return applyMark(key, MK_HOOK, 0);
    case '8': return applyMark(key, MK_BREVE, 0);
    case '9': return applyBar(key);
    }
    return 0;
}

static int viqrKey(int key) {
    switch (key) {
    case '\'': case '/': return applyTone(key, 1);
    case '`': return applyTone(key, 2);
    case '?': return applyTone(key, 3);
    case '~': return applyTone(key, 4);
    case '.': return applyTone(key, 5);
    case '^': return applyMark(key, MK_ROOF, 0);
    case '+': case '*': return applyMark(key, MK_HOOK, 0);
    case '(': return applyMark(key, MK_BREVE, 0);
    case 'd': case 'D': return applyBar(key);
    }
    return 0;
}

static void recordKey(int key) {
    if (cur.klen < MAXK) cur.keys[cur.klen++] = key;
    if (cur.rlen < MAXK) cur.raw[cur.rlen++] = key;
}

static int sameAsOldPlusKey(const int *old, int oldLen, int key) {
    if (outLen != oldLen + 1 || out[oldLen] != key) return 0;
    return memcmp(old, out, sizeof(int) * oldLen) == 0;
}

static void resetWord(void) {
    memset(&cur, 0, sizeof(cur));
}

static int isSpace(int key) {
    return key == ' ' || key == '\n' || key == '\t' || key == '\r';
}

/* a syllable closed by c, ch, p or t needs the sac or nang tone (kêp is no word) */
static int toneMissing(const Word *w) {
    Parse p = parseWord(w);
    if (p.ne == p.ns || p.ne >= w->len || w->tone == 1 || w->tone == 5) return 0;
    int c = consCode(&w->w[p.ne]);
    return c == 'c' || c == 'p' || c == 't';
}

/* the word ends with key: macro, restore of the key strokes, or the word as it is */
static int endWord(int key) {
    int res = 0;
    /* an open syllable ends in u + o-hook, not u-hook + o-hook (thuở, huơ) */
    Parse p = parseWord(&cur);
    if (p.ne - p.ns == 2 && p.ne == cur.len && cur.w[p.ns].base == 'u' && cur.w[p.ns].mark == MK_HOOK
            && cur.w[p.ns + 1].base == 'o' && cur.w[p.ns + 1].mark == MK_HOOK) {
        cur.w[p.ns].mark = MK_NONE;
        res = RES_CHANGED;
    }
    setOutFromWord();
    if (cur.len > 0 && opt.macroEnabled && macroCount > 0) {
        int caseMatch = 0;
        const Macro *m = findMacro(out, outLen, &caseMatch);
        if (!m) m = findMacro(cur.keys, cur.klen, &caseMatch);
        if (m && m->tlen < (int) (sizeof(out) / sizeof(out[0])) - 1) {
            int capital = caseMatch && cur.len > 0 && cur.w[0].upper;
            memcpy(out, m->text, sizeof(int) * m->tlen);
            outLen = m->tlen;
            if (capital && outLen > 0) out[0] = toUpperCp(out[0]);
            res = RES_CHANGED | RES_MACRO;
        }
    }
    if (!(res & RES_MACRO) && opt.autoRecover && cur.len > 0) {
        int same = outLen == cur.klen && memcmp(out, cur.keys, sizeof(int) * outLen) == 0;
        int sameRaw = outLen == cur.rlen && memcmp(out, cur.raw, sizeof(int) * outLen) == 0;
        if (cur.afterUndo && !sameRaw) {
            /* a repeated key and then more letters: a foreign word (office, sorry) */
            memcpy(out, cur.raw, sizeof(int) * cur.rlen);
            outLen = cur.rlen;
            restoredLast = 1;
            res = RES_CHANGED | RES_RESTORED;
        } else if (!same && hasVowel(&cur) && (!validWord(&cur, 0) || toneMissing(&cur))) {
            /* (without a vowel only d-bar can have been typed: abbreviations like đc stay) */
            setOutFromKeys();
            restoredLast = 1;
            res = RES_CHANGED | RES_RESTORED;
        }
    }
    out[outLen++] = key;
    resetWord();
    return res;
}

static int processKey(int key) {
    int old[MAXW];
    int oldLen;
    restoredLast = 0;
    if (isSpace(key)) return endWord(key);
    if (cur.undone) cur.afterUndo = 1;
    oldLen = drawWord(&cur, old);
    if (cur.len >= MAXW || cur.klen >= MAXK) {
        /* too long for a word: start over with this key */
        resetWord();
        oldLen = 0;
    }
    int done = 0;
    if (cur.escape) {
        /* VIQR: the key after a backslash replaces the backslash, as typed */
        cur.escape = 0;
        cur.len--;
        cur.klen--;
        cur.rlen--;
        recordKey(key);
        appendLetter(&cur, key, 1);
        setOutFromWord();
        return RES_CHANGED;
    }
    recordKey(key);
    if (method == IM_VIQR && key == '\\') {
        cur.escape = 1;
        appendLetter(&cur, key, 1);
        setOutFromWord();
        return 0;
    }
    switch (method) {
    case IM_VNI: done = vniKey(key); break;
    case IM_VIQR: done = viqrKey(key); break;
    default: done = telexKey(key); break;
    }
    if (!done) done = applyQuick(key);
    if (!done) appendLetter(&cur, key, 0);
    setOutFromWord();
    return sameAsOldPlusKey(old, oldLen, key) ? 0 : RES_CHANGED;
}

/* canonical key strokes of the word, for restoring after the letters were edited */
static void rebuildKeys(void) {
    int k = 0;
    for (int i = 0; i < cur.len && k < MAXK - 3; i++) {
        const Letter *l = &cur.w[i];
        int c = l->upper ? toUpperCp(l->base) : l->base;
        cur.keys[k++] = c;
        if (l->literal || l->mark == MK_NONE) continue;
        int extra;
        if (method == IM_VNI) {
            extra = l->mark == MK_ROOF ? '6' : l->mark == MK_HOOK ? '7' : l->mark == MK_BREVE ? '8' : '9';
        } else if (method == IM_VIQR) {
            extra = l->mark == MK_ROOF ? '^' : l->mark == MK_HOOK ? '+' : l->mark == MK_BREVE ? '(' : 'd';
        } else {
            extra = l->mark == MK_ROOF || l->mark == MK_BAR ? l->base : 'w';
        }
        cur.keys[k++] = extra;
    }
    if (cur.tone && k < MAXK) {
        static const char telex[] = " sfrxj", viqr[] = " '`?~.";
        cur.keys[k++] = method == IM_VNI ? '0' + cur.tone
                      : method == IM_VIQR ? viqr[cur.tone] : telex[cur.tone];
    }
    cur.klen = k;
}

static int backspace(void) {
    restoredLast = 0;
    if (cur.len == 0) return 0;
    int old[MAXW];
    int oldLen = drawWord(&cur, old);
    Letter last = cur.w[cur.len - 1];
    cur.len--;
    cur.escape = 0;
    if (!hasVowel(&cur)) cur.tone = 0;
    int typedAsIs = last.mark == MK_NONE && !last.fromW && cur.klen > 0
            && cur.keys[cur.klen - 1] == (last.upper ? toUpperCp(last.base) : last.base);
    if (typedAsIs) {
        cur.klen--;
    } else {
        rebuildKeys();
    }
    memcpy(cur.raw, cur.keys, sizeof(int) * cur.klen);
    cur.rlen = cur.klen;
    cur.undone = cur.afterUndo = 0;
    setOutFromWord();
    if (outLen == oldLen - 1 && memcmp(old, out, sizeof(int) * outLen) == 0) return 0;
    return 1;
}

/* ---------------------------------------------------------------- JNI */

#define VI(name) Java_com_quadeno_labankey_VietIme_##name

JNIEXPORT void JNICALL VI(init)(JNIEnv *env, jclass cls) {
    resetWord();
    outLen = 0;
}

JNIEXPORT void JNICALL VI(cleanup)(JNIEnv *env, jclass cls) {
    resetWord();
    outLen = 0;
    freeMacros();
}

/* The word stays: LatinIME reloads its settings (restartInputView) with a word still composing. */
JNIEXPORT void JNICALL VI(setInputMethod)(JNIEnv *env, jclass cls, jint m) {
    method = m;
}

/* Output is always Unicode (Java strings); the encoding id is kept. */
JNIEXPORT jint JNICALL VI(setOutputEncoding)(JNIEnv *env, jclass cls, jint e) {
    encoding = e;
    return 0;
}

JNIEXPORT jint JNICALL VI(setMacroFileNative)(JNIEnv *env, jclass cls, jstring file) {
    if (file == NULL) return -1;
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    int n = loadMacros(path);
    (*env)->ReleaseStringUTFChars(env, file, path);
    return n;
}

JNIEXPORT jint JNICALL VI(process)(JNIEnv *env, jclass cls, jint key) {
    return processKey(key);
}

JNIEXPORT void JNICALL VI(pass)(JNIEnv *env, jclass cls, jint key) {
    restoredLast = 0;
    if (isSpace(key)) {
        resetWord();
        return;
    }
    recordKey(key);
    /* a kept letter is the engine's own letter (base, mark, tone): later keys go on marking the word */
    int c = lowerCp(key);
    if (appendLetter(&cur, key, 0) && c > 0x7F && vn_fold(c) < 0x80) {
        static const int MARKS[12] = { MK_NONE, MK_BREVE, MK_ROOF, MK_NONE, MK_ROOF, MK_NONE, MK_NONE, MK_ROOF,
            MK_HOOK, MK_NONE, MK_HOOK, MK_NONE };
        Letter *l = &cur.w[cur.len - 1];
        l->base = vn_fold(c);
        l->mark = c == 0x111 ? MK_BAR : MK_NONE;
        l->upper = c != key;
        l->literal = 0;
        for (int r = 0; r < 12; r++) {
            for (int t = 0; t < 6; t++) {
                if (TONED[r][t] == c) { l->mark = MARKS[r]; if (t) cur.tone = t; }
            }
        }
    }
    setOutFromWord();
}

JNIEXPORT jint JNICALL VI(processBackspace)(JNIEnv *env, jclass cls) {
    return backspace();
}

JNIEXPORT jstring JNICALL VI(getProcessedString)(JNIEnv *env, jclass cls) {
    jchar buf[sizeof(out) / sizeof(out[0]) * 2];
    int n = 0;
    for (int i = 0; i < outLen; i++) {
        int c = out[i];
        if (c >= 0x10000) {
            c -= 0x10000;
            buf[n++] = (jchar) (0xD800 + (c >> 10));
            buf[n++] = (jchar) (0xDC00 + (c & 0x3FF));
        } else {
            buf[n++] = (jchar) c;
        }
    }
    return (*env)->NewString(env, buf, n);
}

JNIEXPORT jboolean JNICALL VI(didRestoreKeyStrokes)(JNIEnv *env, jclass cls) {
    return restoredLast ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL VI(resetBuffer)(JNIEnv *env, jclass cls) {
    resetWord();
    restoredLast = 0;
}

/* Commands: 0 starts a new word; 1 restores the key strokes of the word (result 1 and
 * getProcessedString() is the keys). Others do nothing. */
JNIEXPORT jint JNICALL VI(sendCommand)(JNIEnv *env, jclass cls, jint command) {
    switch (command) {
    case 0:
        resetWord();
        return 0;
    case 1:
        if (cur.len == 0) return 0;
        setOutFromKeys();
        resetWord();
        for (int i = 0; i < outLen; i++) {
            recordKey(out[i]);
            appendLetter(&cur, out[i], 1);
        }
        restoredLast = 1;
        return 1;
    }
    return 0;
}

JNIEXPORT void JNICALL VI(setShiftCapsState)(JNIEnv *env, jclass cls, jint flags, jint value) {
    capsFlags = flags;
    capsValue = value;
}

/* VietImeOptions fields */
static jfieldID fMarkAnywhere, fModernStyle, fMacroEnabled, fSpellCheckOn, fAutoRecover,
    fPreeditMode, fEnhancedTelex, fQuickPrefix, fQuickSuffix;

static void optionIds(JNIEnv *env, jclass cls) {
    fMarkAnywhere = (*env)->GetFieldID(env, cls, "markAnywhere", "I");
    fModernStyle = (*env)->GetFieldID(env, cls, "modernStyle", "I");
    fMacroEnabled = (*env)->GetFieldID(env, cls, "macroEnabled", "I");
    fSpellCheckOn = (*env)->GetFieldID(env, cls, "spellCheckOn", "I");
    fAutoRecover = (*env)->GetFieldID(env, cls, "autoRecover", "I");
    fPreeditMode = (*env)->GetFieldID(env, cls, "preeditMode", "I");
    fEnhancedTelex = (*env)->GetFieldID(env, cls, "enhancedTelex", "I");
    fQuickPrefix = (*env)->GetFieldID(env, cls, "quickPrefix", "I");
    fQuickSuffix = (*env)->GetFieldID(env, cls, "quickSuffix", "I");
}

JNIEXPORT void JNICALL Java_com_quadeno_labankey_VietImeOptions_initIDs(JNIEnv *env, jclass cls) {
    optionIds(env, cls);
}

JNIEXPORT void JNICALL VI(getOptions)(JNIEnv *env, jclass cls, jobject o) {
    if (o == NULL) return;
    if (!fQuickSuffix) optionIds(env, (*env)->GetObjectClass(env, o));
    (*env)->SetIntField(env, o, fMarkAnywhere, opt.markAnywhere);
    (*env)->SetIntField(env, o, fModernStyle, opt.modernStyle);
    (*env)->SetIntField(env, o, fMacroEnabled, opt.macroEnabled);
    (*env)->SetIntField(env, o, fSpellCheckOn, opt.spellCheckOn);
    (*env)->SetIntField(env, o, fAutoRecover, opt.autoRecover);
    (*env)->SetIntField(env, o, fPreeditMode, opt.preeditMode);
    (*env)->SetIntField(env, o, fEnhancedTelex, opt.enhancedTelex);
    (*env)->SetIntField(env, o, fQuickPrefix, opt.quickPrefix);
    (*env)->SetIntField(env, o, fQuickSuffix, opt.quickSuffix);
}

JNIEXPORT void JNICALL VI(setOptions)(JNIEnv *env, jclass cls, jobject o) {
    if (o == NULL) return;
    if (!fQuickSuffix) optionIds(env, (*env)->GetObjectClass(env, o));
    opt.markAnywhere = (*env)->GetIntField(env, o, fMarkAnywhere);
    opt.modernStyle = (*env)->GetIntField(env, o, fModernStyle);
    opt.macroEnabled = (*env)->GetIntField(env, o, fMacroEnabled);
    opt.spellCheckOn = (*env)->GetIntField(env, o, fSpellCheckOn);
    opt.autoRecover = (*env)->GetIntField(env, o, fAutoRecover);
    opt.preeditMode = (*env)->GetIntField(env, o, fPreeditMode);
    opt.enhancedTelex = (*env)->GetIntField(env, o, fEnhancedTelex);
    opt.quickPrefix = (*env)->GetIntField(env, o, fQuickPrefix);
    opt.quickSuffix = (*env)->GetIntField(env, o, fQuickSuffix);
}
