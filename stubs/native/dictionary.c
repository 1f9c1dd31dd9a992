/*
 * Stand-in for the missing native engine (libjni_labanime): the dictionary natives of
 * BinaryDictionary, BinaryDictionaryUtils and DicTraverseSession, and the emoji, blacklist and
 * teencode mappers, written from their Java callers.
 *
 * A dictionary is a plain UTF-8 text file of our own format (the raw main_vi, main_en,
 * additional_en files and the user-history files written by flush):
 *     # comment
 *     !name=value                      header attribute (version, locale, dictionary, ...)
 *     word<TAB>frequency[<TAB>flags[<TAB>shortcut]]
 *                                      frequency 0..255; flags: n = not a word, o = offensive, - none
 *     @previous<TAB>word<TAB>frequency bigram
 * It is read from a region (offset, length) of a file, as DictionaryFactory hands raw resources
 * over inside the package file.
 *
 * Suggestions for typed code points: words that start with them (accents and case aside) or
 * differ by a neighbouring key (ProximityInfo), ranked by frequency, with a bonus for bigrams
 * after the previous word; with nothing typed, the bigram successors of the previous word. Words
 * on the blacklist are left out; a teencode typed gives its word. The secondary dictionary's lookup (its words are
 * appended to the main's) leaves out the words of the main dictionary, whose handle every lookup gets.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <pthread.h>
#include <sys/stat.h>
#include "labanime.h"

#define MAX_WORD_LENGTH 48
#define MAX_RESULTS 18
#define FORMAT_VERSION 402
#define MAGIC_NUMBER 0x4C424B44 /* "LBKD" */

#define FLAG_NOT_A_WORD 1
#define FLAG_OFFENSIVE 2

/* The word lists (blacklist, teencode, emoji) are shared by every dictionary; the natives that read or
 * change them hold this lock (suggestions run on another thread than the reloads). */
static pthread_mutex_t listLock = PTHREAD_MUTEX_INITIALIZER;

/* ---------------------------------------------------------------- code point strings */

typedef struct { int *cp; int len; } Str;

static Str strNew(const int *cp, int len) {
    Str s;
    if (len < 0) len = 0;
    s.cp = malloc(sizeof(int) * (len + 1));
    if (len) memcpy(s.cp, cp, sizeof(int) * len);
    s.cp[len] = 0;
    s.len = len;
    return s;
}

static int strEq(const Str *a, const int *cp, int len) {
    return a->len == len && memcmp(a->cp, cp, sizeof(int) * len) == 0;
}

static int strEqLower(const Str *a, const int *cp, int len) {
    if (a->len != len) return 0;
    for (int i = 0; i < len; i++) if (vn_lower(a->cp[i]) != vn_lower(cp[i])) return 0;
    return 1;
}

/* Java int[] to code points; stops at the first 0 or negative, or at max */
static Str fromJavaInts(JNIEnv *env, jintArray a, int max) {
    Str s = { NULL, 0 };
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (max >= 0 && n > max) n = max;
    int *buf = malloc(sizeof(int) * (n + 1));
    if (n) (*env)->GetIntArrayRegion(env, a, 0, n, (jint *) buf);
    int len = 0;
    while (len < n && buf[len] > 0) len++;
    s = strNew(buf, len);
    free(buf);
    return s;
}

static int utf8Decode(const unsigned char *s, int n, int *dst) {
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

static void utf8Put(FILE *f, const int *cp, int len) {
    for (int i = 0; i < len; i++) {
        int c = cp[i];
        if (c < 0x80) {
            fputc(c, f);
        } else if (c < 0x800) {
            fputc(0xC0 | (c >> 6), f);
            fputc(0x80 | (c & 63), f);
        } else if (c < 0x10000) {
            fputc(0xE0 | (c >> 12), f);
            fputc(0x80 | ((c >> 6) & 63), f);
            fputc(0x80 | (c & 63), f);
        } else {
            fputc(0xF0 | (c >> 18), f);
            fputc(0x80 | ((c >> 12) & 63), f);
            fputc(0x80 | ((c >> 6) & 63), f);
            fputc(0x80 | (c & 63), f);
        }
    }
}

static char *utf8FromJava(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* reads [offset, offset + length) of a file (length <= 0: to the end) */
static unsigned char *readRegion(const char *path, long offset, long length, long *outLen) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    if (length <= 0) {
        fseek(f, 0, SEEK_END);
        length = ftell(f) - offset;
    }
    if (length < 0 || fseek(f, offset, SEEK_SET) != 0) {
        fclose(f);
        return NULL;
    }
    unsigned char *buf = malloc(length + 1);
    long n = (long) fread(buf, 1, length, f);
    fclose(f);
    buf[n] = 0;
    *outLen = n;
    return buf;
}

/* ---------------------------------------------------------------- dictionary */

typedef struct {
    Str word;
    int freq;
    int flags;
    Str shortcut;
    int timestamp;
} Unigram;

typedef struct { int prev, next, freq; } Bigram;

typedef struct {
    Unigram *words;
    int count, cap;
    Bigram *bigrams;
    int bcount, bcap;
    char **keys, **values;
    int hcount;
} Dict;

static void dictSetHeader(Dict *d, const char *key, const char *value) {
    for (int i = 0; i < d->hcount; i++) {
        if (strcmp(d->keys[i], key) == 0) {
            free(d->values[i]);
            d->values[i] = strdup(value);
            return;
        }
    }
    d->keys = realloc(d->keys, sizeof(char *) * (d->hcount + 1));
    d->values = realloc(d->values, sizeof(char *) * (d->hcount + 1));
    d->keys[d->hcount] = strdup(key);
    d->values[d->hcount] = strdup(value);
    d->hcount++;
}

static const char *dictHeader(const Dict *d, const char *key) {
    for (int i = 0; i < d->hcount; i++) if (strcmp(d->keys[i], key) == 0) return d->values[i];
    return NULL;
}

static int dictFind(const Dict *d, const int *cp, int len) {
    for (int i = 0; i < d->count; i++) if (strEq(&d->words[i].word, cp, len)) return i;
    return -1;
}

/* exact first, else the most frequent word equal but for case */
static int dictFindAnyCase(const Dict *d, const int *cp, int len) {
    int best = dictFind(d, cp, len);
    if (best >= 0) return best;
    for (int i = 0; i < d->count; i++) {
        if (strEqLower(&d->words[i].word, cp, len) && (best < 0 || d->words[i].freq > d->words[best].freq)) best = i;
    }
    return best;
}

static int dictAdd(Dict *d, const int *cp, int len, int freq, int flags) {
    int i = dictFind(d, cp, len);
    if (i >= 0) return i;
    if (d->count == d->cap) {
        d->cap = d->cap ? d->cap * 2 : 64;
        d->words = realloc(d->words, sizeof(Unigram) * d->cap);
    }
    Unigram *u = &d->words[d->count];
    memset(u, 0, sizeof(*u));
    u->word = strNew(cp, len);
    u->shortcut = strNew(NULL, 0);
    u->freq = freq;
    u->flags = flags;
    u->timestamp = (int) time(NULL);
    return d->count++;
}

static int findBigram(const Dict *d, int prev, int next) {
    for (int i = 0; i < d->bcount; i++) if (d->bigrams[i].prev == prev && d->bigrams[i].next == next) return i;
    return -1;
}

static void setBigram(Dict *d, int prev, int next, int freq) {
    int i = findBigram(d, prev, next);
    if (i >= 0) {
        d->bigrams[i].freq = freq;
        return;
    }
    if (d->bcount == d->bcap) {
        d->bcap = d->bcap ? d->bcap * 2 : 64;
        d->bigrams = realloc(d->bigrams, sizeof(Bigram) * d->bcap);
    }
    d->bigrams[d->bcount].prev = prev;
    d->bigrams[d->bcount].next = next;
    d->bigrams[d->bcount].freq = freq;
    d->bcount++;
}

static void removeWord(Dict *d, int idx) {
    /* bigrams of the word go; indexes above it move down by one */
    int k = 0;
    for (int i = 0; i < d->bcount; i++) {
        Bigram b = d->bigrams[i];
        if (b.prev == idx || b.next == idx) continue;
        if (b.prev > idx) b.prev--;
        if (b.next > idx) b.next--;
        d->bigrams[k++] = b;
    }
    d->bcount = k;
    free(d->words[idx].word.cp);
    free(d->words[idx].shortcut.cp);
    memmove(&d->words[idx], &d->words[idx + 1], sizeof(Unigram) * (d->count - idx - 1));
    d->count--;
}

static void dictFree(Dict *d) {
    if (!d) return;
    for (int i = 0; i < d->count; i++) {
        free(d->words[i].word.cp);
        free(d->words[i].shortcut.cp);
    }
    for (int i = 0; i < d->hcount; i++) {
        free(d->keys[i]);
        free(d->values[i]);
    }
    free(d->words);
    free(d->bigrams);
    free(d->keys);
    free(d->values);
    free(d);
}

/* splits code points at tabs: up to max fields */
static int splitTabs(int *cp, int len, int **fields, int *lens, int max) {
    int n = 0, start = 0;
    for (int i = 0; i <= len && n < max; i++) {
        if (i == len || cp[i] == '\t') {
            fields[n] = cp + start;
            lens[n] = i - start;
            n++;
            start = i + 1;
        }
    }
    return n;
}

static int toInt(const int *cp, int len) {
    int v = 0, neg = 0, i = 0;
    if (len > 0 && cp[0] == '-') { neg = 1; i = 1; }
    for (; i < len && cp[i] >= '0' && cp[i] <= '9'; i++) v = v * 10 + (cp[i] - '0');
    return neg ? -v : v;
}

static void parseLine(Dict *d, int *cp, int len) {
    int *f[4];
    int fl[4];
    if (len == 0 || cp[0] == '#') return;
    if (cp[0] == '!') {
        char key[128], value[512];
        int k = 0, v = 0, i = 1;
        for (; i < len && cp[i] != '=' && k < 127; i++) key[k++] = (char) cp[i];
        key[k] = 0;
        for (i++; i < len && v < 500; i++) {
            /* header values are ASCII or are kept as UTF-8 */
            int c = cp[i];
            if (c < 0x80) value[v++] = (char) c;
            else if (c < 0x800) { value[v++] = (char) (0xC0 | (c >> 6)); value[v++] = (char) (0x80 | (c & 63)); }
            else { value[v++] = (char) (0xE0 | ((c >> 12) & 15)); value[v++] = (char) (0x80 | ((c >> 6) & 63)); value[v++] = (char) (0x80 | (c & 63)); }
        }
        value[v] = 0;
        dictSetHeader(d, key, value);
        return;
    }
    if (cp[0] == '@') {
        int n = splitTabs(cp + 1, len - 1, f, fl, 3);
        if (n < 2) return;
        int freq = n > 2 ? toInt(f[2], fl[2]) : 100;
        int a = dictFind(d, f[0], fl[0]);
        if (a < 0) a = dictAdd(d, f[0], fl[0], 0, 0);
        int b = dictFind(d, f[1], fl[1]);
        if (b < 0) b = dictAdd(d, f[1], fl[1], 0, 0);
        setBigram(d, a, b, freq);
        return;
    }
    int n = splitTabs(cp, len, f, fl, 4);
    if (fl[0] == 0 || fl[0] > MAX_WORD_LENGTH) return;
    int flags = 0;
    if (n > 2) {
        for (int i = 0; i < fl[2]; i++) {
            if (f[2][i] == 'n') flags |= FLAG_NOT_A_WORD;
            if (f[2][i] == 'o') flags |= FLAG_OFFENSIVE;
        }
    }
    int idx = dictFind(d, f[0], fl[0]);
    if (idx < 0) idx = dictAdd(d, f[0], fl[0], 0, flags);
    d->words[idx].freq = n > 1 ? toInt(f[1], fl[1]) : 100;
    d->words[idx].flags = flags;
    if (n > 3 && fl[3] > 0) {
        free(d->words[idx].shortcut.cp);
        d->words[idx].shortcut = strNew(f[3], fl[3]);
    }
}

static Dict *dictParse(const unsigned char *buf, long n) {
    Dict *d = calloc(1, sizeof(Dict));
    int *cp = malloc(sizeof(int) * (n + 1));
    long start = 0;
    for (long i = 0; i <= n; i++) {
        if (i == n || buf[i] == '\n') {
            long end = i;
            if (end > start && buf[end - 1] == '\r') end--;
            int len = utf8Decode(buf + start, (int) (end - start), cp);
            parseLine(d, cp, len);
            start = i + 1;
        }
    }
    free(cp);
    return d;
}

/* Updatable (format 402) dictionaries are directories, as the real engine keeps them (the cloud backup zips the
 * files inside): their words are in <dir>/<name>.body. NULL when path is no directory. */
static char *bodyPath(const char *path) {
    struct stat st;
    if (stat(path, &st) != 0 || !S_ISDIR(st.st_mode)) return NULL;
    const char *name = strrchr(path, '/');
    name = name ? name + 1 : path;
    char *body = malloc(strlen(path) + strlen(name) + 7);
    sprintf(body, "%s/%s.body", path, name);
    return body;
}

static Dict *dictOpen(const char *path, long offset, long length) {
    long n = 0;
    char *body = bodyPath(path);
    unsigned char *buf = body ? readRegion(body, 0, 0, &n) : readRegion(path, offset, length, &n);
    free(body);
    if (!buf) return NULL;
    Dict *d = dictParse(buf, n);
    free(buf);
    return d;
}

static int dictWrite(const Dict *d, const char *path) {
    char *body = bodyPath(path);
    FILE *f = fopen(body ? body : path, "wb");
    free(body);
    if (!f) return 0;
    fputs("# dictionary (text format of the stand-in engine)\n", f);
    for (int i = 0; i < d->hcount; i++) fprintf(f, "!%s=%s\n", d->keys[i], d->values[i]);
    for (int i = 0; i < d->count; i++) {
        const Unigram *u = &d->words[i];
        utf8Put(f, u->word.cp, u->word.len);
        fprintf(f, "\t%d", u->freq);
        if (u->flags || u->shortcut.len) {
            fputc('\t', f);
            if (u->flags & FLAG_NOT_A_WORD) fputc('n', f);
            if (u->flags & FLAG_OFFENSIVE) fputc('o', f);
            if (!u->flags) fputc('-', f);
            if (u->shortcut.len) {
                fputc('\t', f);
                utf8Put(f, u->shortcut.cp, u->shortcut.len);
            }
        }
        fputc('\n', f);
    }
    for (int i = 0; i < d->bcount; i++) {
        const Bigram *b = &d->bigrams[i];
        fputc('@', f);
        utf8Put(f, d->words[b->prev].word.cp, d->words[b->prev].word.len);
        fputc('\t', f);
        utf8Put(f, d->words[b->next].word.cp, d->words[b->next].word.len);
        fprintf(f, "\t%d\n", b->freq);
    }
    return fclose(f) == 0;
}

/* ---------------------------------------------------------------- word lists (blacklist, emoji) */

typedef struct { Str *items; int count, cap; } StrList;

static void listAdd(StrList *l, const int *cp, int len) {
    if (l->count == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 64;
        l->items = realloc(l->items, sizeof(Str) * l->cap);
    }
    l->items[l->count++] = strNew(cp, len);
}

static int listHasLower(const StrList *l, const int *cp, int len) {
    for (int i = 0; i < l->count; i++) if (strEqLower(&l->items[i], cp, len)) return 1;
    return 0;
}

static void listClear(StrList *l) {
    for (int i = 0; i < l->count; i++) free(l->items[i].cp);
    free(l->items);
    memset(l, 0, sizeof(*l));
}

/* blacklist: the shared list and the user's own words */
static StrList blacklist, userBlacklist;
static char *userBlacklistPath;

static int isBlacklisted(const int *cp, int len) {
    return listHasLower(&blacklist, cp, len) || listHasLower(&userBlacklist, cp, len);
}

/* teencode: typed form -> word; and words -> emoji */
typedef struct { Str from, to; } Pair;
typedef struct { Pair *items; int count, cap; } PairList;

static PairList teencodes, teencodeEmoji;

static void pairAdd(PairList *l, const int *a, int al, const int *b, int bl) {
    if (l->count == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 64;
        l->items = realloc(l->items, sizeof(Pair) * l->cap);
    }
    l->items[l->count].from = strNew(a, al);
    l->items[l->count].to = strNew(b, bl);
    l->count++;
}

static void pairClear(PairList *l) {
    for (int i = 0; i < l->count; i++) {
        free(l->items[i].from.cp);
        free(l->items[i].to.cp);
    }
    free(l->items);
    memset(l, 0, sizeof(*l));
}

static void trim(const int **cp, int *len) {
    while (*len > 0 && ((*cp)[0] == ' ' || (*cp)[0] == '\t')) { (*cp)++; (*len)--; }
    while (*len > 0 && ((*cp)[*len - 1] == ' ' || (*cp)[*len - 1] == '\t' || (*cp)[*len - 1] == '\r')) (*len)--;
}

/* "a<TAB>b" or "a : b" (the separators the data files use) */
static int splitPair(const int *cp, int len, const int **a, int *al, const int **b, int *bl) {
    for (int i = 0; i < len; i++) {
        int sep = cp[i] == '\t' ? 1 : (cp[i] == ' ' && i + 2 < len && cp[i + 1] == ':' && cp[i + 2] == ' ') ? 3 : 0;
        if (sep) {
            *a = cp;
            *al = i;
            *b = cp + i + sep;
            *bl = len - i - sep;
            for (int j = 0; j + 2 < *bl; j++) {
                if ((*b)[j] == ' ' && (*b)[j + 1] == ':' && (*b)[j + 2] == ' ') { *bl = j; break; }
            }
            trim(a, al);
            trim(b, bl);
            return *al > 0 && *bl > 0;
        }
    }
    return 0;
}

/* emoji mapper: emoji for a word; the supported list filters them while loading */
typedef struct {
    Str word;        /* lower case */
    Str emoji;
    int strict;
} EmojiInfo;

typedef struct {
    EmojiInfo *items;
    int count, cap;
    StrList supported;
} EmojiData;

static EmojiData *lastEmoji;

/* recently picked emoji, most recent last */
static StrList pickedEmoji;
static char *emojiTimestampPath;

static int emojiSupported(const EmojiData *e, const int *cp, int len) {
    if (e->supported.count == 0) return 1;
    for (int i = 0; i < e->supported.count; i++) if (strEq(&e->supported.items[i], cp, len)) return 1;
    return 0;
}

static void emojiAdd(EmojiData *e, const int *w, int wl, const int *em, int el, int strict) {
    if (e->count == e->cap) {
        e->cap = e->cap ? e->cap * 2 : 64;
        e->items = realloc(e->items, sizeof(EmojiInfo) * e->cap);
    }
    int *lw = malloc(sizeof(int) * (wl + 1));
    for (int i = 0; i < wl; i++) lw[i] = vn_lower(w[i]);
    e->items[e->count].word = strNew(lw, wl);
    e->items[e->count].emoji = strNew(em, el);
    e->items[e->count].strict = strict;
    e->count++;
    free(lw);
}

static void emojiClear(EmojiData *e) {
    for (int i = 0; i < e->count; i++) {
        free(e->items[i].word.cp);
        free(e->items[i].emoji.cp);
    }
    free(e->items);
    e->items = NULL;
    e->count = e->cap = 0;
    listClear(&e->supported);
}

static int pickedRank(const int *cp, int len) {
    for (int i = pickedEmoji.count - 1; i >= 0; i--) {
        if (strEq(&pickedEmoji.items[i], cp, len)) return pickedEmoji.count - i;
    }
    return 0;
}

static void pickEmoji(const int *cp, int len) {
    for (int i = 0; i < pickedEmoji.count; i++) {
        if (strEq(&pickedEmoji.items[i], cp, len)) {
            Str s = pickedEmoji.items[i];
            memmove(&pickedEmoji.items[i], &pickedEmoji.items[i + 1], sizeof(Str) * (pickedEmoji.count - i - 1));
            pickedEmoji.items[pickedEmoji.count - 1] = s;
            return;
        }
    }
    listAdd(&pickedEmoji, cp, len);
}

/* ---------------------------------------------------------------- matching */

typedef struct {
    Str word;
    int score;
} Result;

typedef struct {
    Result r[MAX_RESULTS];
    int count, max;
} Results;

/* keeps the best max results; the same word (any case) only once */
static void offer(Results *rs, const int *cp, int len, int score) {
    if (len <= 0 || len > MAX_WORD_LENGTH - 1 || rs->max <= 0) return;
    for (int i = 0; i < rs->count; i++) {
        if (strEqLower(&rs->r[i].word, cp, len)) {
            if (score > rs->r[i].score) rs->r[i].score = score;
            return;
        }
    }
    int at = rs->count;
    if (rs->count == rs->max) {
        int worst = 0;
        for (int i = 1; i < rs->count; i++) if (rs->r[i].score < rs->r[worst].score) worst = i;
        if (rs->r[worst].score >= score) return;
        free(rs->r[worst].word.cp);
        at = worst;
    } else {
        rs->count++;
    }
    rs->r[at].word = strNew(cp, len);
    rs->r[at].score = score;
}

static int cmpResult(const void *a, const void *b) {
    return ((const Result *) b)->score - ((const Result *) a)->score;
}

static void freeResults(Results *rs) {
    for (int i = 0; i < rs->count; i++) free(rs->r[i].word.cp);
    rs->count = 0;
}

/* penalty of the word for the typed code points, or -1 when it does not match */
static int matchPenalty(const ProxInfo *p, const int *typed, int n, const Str *w) {
    if (w->len < n) return -1;
    int penalty = 0, near = 0, far = 0;
    for (int i = 0; i < n; i++) {
        int t = typed[i], c = w->cp[i];
        if (t == c || vn_lower(t) == vn_lower(c)) continue;
        if (vn_untone(t) == vn_untone(c)) {
            /* only the tone differs (or is still to come) */
            penalty += 1;
        } else if (vn_fold(t) == vn_fold(c)) {
            /* a plain letter may still get its mark; a different mark typed counts more */
            penalty += vn_lower(t) == vn_fold(t) ? 2 : 6;
        } else if (p != NULL && prox_near(p, t, c)) {
            near++;
            penalty += 12;
        } else {
            far++;
            penalty += 40;
        }
    }
    int maxNear = n < 3 ? 0 : n < 6 ? 1 : 2;
    if (near > maxNear || far > (n >= 6 ? 1 : 0) || near + far > maxNear) return -1;
    return penalty;
}

static int isUpperLetter(int c) {
    return vn_lower(c) != c;
}

/* writes the typed word's capitalisation onto a result */
static void applyCase(const int *typed, int n, Str *w) {
    if (n == 0 || !isUpperLetter(typed[0])) return;
    /* all capitals when every typed letter with a case is a capital */
    int all = n > 1;
    for (int i = 0; i < n && all; i++) {
        if (vn_lower(typed[i]) != vn_upper(typed[i]) && !isUpperLetter(typed[i])) all = 0;
    }
    for (int i = 0; i < w->len; i++) {
        if (i == 0 || all) w->cp[i] = vn_upper(w->cp[i]);
    }
}

static int prevWordIndex(const Dict *d, const Str *prev) {
    if (prev == NULL || prev->len == 0) return -1;
    return dictFindAnyCase(d, prev->cp, prev->len);
}

/* blockOffensive: words flagged offensive are left out too */
static int blockOffensive;

/* main: for the secondary dictionary's lookup (asked after the main one, its words appended to the main's), the
 * main dictionary, whose words and teencodes that lookup leaves out; else NULL */
static void suggest(const Dict *d, const ProxInfo *p, const int *typed, int n, const Str *prev, Results *rs,
        const Dict *main) {
    int pi = prevWordIndex(d, prev);
    if (n == 0) {
        /* predictions: what followed the previous word */
        if (pi < 0) return;
        for (int i = 0; i < d->bcount; i++) {
            const Bigram *b = &d->bigrams[i];
            if (b->prev != pi) continue;
            const Unigram *u = &d->words[b->next];
            if (u->flags & FLAG_NOT_A_WORD) continue;
            if ((blockOffensive && (u->flags & FLAG_OFFENSIVE)) || isBlacklisted(u->word.cp, u->word.len)) continue;
            offer(rs, u->word.cp, u->word.len, 1000 + b->freq * 8 + u->freq);
        }
        return;
    }
    for (int i = 0; i < d->count; i++) {
        const Unigram *u = &d->words[i];
        if (u->flags & FLAG_NOT_A_WORD) {
            /* a user shortcut: typing the word offers its target */
            if (u->shortcut.len > 0 && strEqLower(&u->word, typed, n)) {
                offer(rs, u->shortcut.cp, u->shortcut.len, 5000 + u->freq);
            }
            continue;
        }
        int penalty = matchPenalty(p, typed, n, &u->word);
        if (penalty < 0) continue;
        if ((blockOffensive && (u->flags & FLAG_OFFENSIVE)) || isBlacklisted(u->word.cp, u->word.len)) continue;
        if (main != NULL && dictFindAnyCase(main, u->word.cp, u->word.len) >= 0) continue;
        int score = 1000 + u->freq * 8 - penalty * 10 - (u->word.len - n) * 60;
        if (u->word.len == n) score += penalty == 0 ? 3000 : penalty <= 2 * n ? 1500 : 200;
        if (pi >= 0) {
            int b = findBigram(d, pi, i);
            if (b >= 0) score += 400 + d->bigrams[b].freq * 4;
        }
        if (score < 1) score = 1;
        offer(rs, u->word.cp, u->word.len, score);
    }
    /* a teencode typed gives its word */
    for (int i = 0; main == NULL && i < teencodes.count; i++) {
        if (strEqLower(&teencodes.items[i].from, typed, n)) {
            offer(rs, teencodes.items[i].to.cp, teencodes.items[i].to.len, 4000);
        }
    }
}

/* emoji for a word: equal (accents aside) or, from three letters on, starting with it */
static void findEmoji(const int *typed, int n, Results *rs) {
    if (n == 0) return;
    int *ft = malloc(sizeof(int) * n);
    for (int i = 0; i < n; i++) ft[i] = vn_fold(typed[i]);
    for (int pass = 0; pass < 2; pass++) {
        int count = pass == 0 ? (lastEmoji ? lastEmoji->count : 0) : teencodeEmoji.count;
        for (int i = 0; i < count; i++) {
            const Str *w = pass == 0 ? &lastEmoji->items[i].word : &teencodeEmoji.items[i].from;
            const Str *em = pass == 0 ? &lastEmoji->items[i].emoji : &teencodeEmoji.items[i].to;
            if (w->len < n || (w->len > n && n < 3)) continue;
            int exact = 1, folded = 1;
            for (int j = 0; j < n; j++) {
                if (vn_lower(w->cp[j]) != vn_lower(typed[j])) exact = 0;
                if (vn_fold(w->cp[j]) != ft[j]) { folded = 0; break; }
            }
            if (!folded) continue;
            int score = (w->len == n ? 2000 : 1000 - (w->len - n) * 20) + (exact ? 500 : 0)
                    + pickedRank(em->cp, em->len) * 10;
            offer(rs, em->cp, em->len, score);
        }
    }
    free(ft);
}

/* ---------------------------------------------------------------- JNI output helpers */

static void putInt(JNIEnv *env, jintArray a, int index, int v) {
    if (a == NULL || index >= (*env)->GetArrayLength(env, a)) return;
    jint x = v;
    (*env)->SetIntArrayRegion(env, a, index, 1, &x);
}

static void putBool(JNIEnv *env, jbooleanArray a, int index, int v) {
    if (a == NULL || index >= (*env)->GetArrayLength(env, a)) return;
    jboolean x = v ? JNI_TRUE : JNI_FALSE;
    (*env)->SetBooleanArrayRegion(env, a, index, 1, &x);
}

/* a word into slot k (48 code points, 0 after the word) */
static void putSlot(JNIEnv *env, jintArray a, int k, const int *cp, int len) {
    if (a == NULL) return;
    int start = k * MAX_WORD_LENGTH;
    if (start + MAX_WORD_LENGTH > (*env)->GetArrayLength(env, a)) return;
    jint buf[MAX_WORD_LENGTH];
    memset(buf, 0, sizeof(buf));
    for (int i = 0; i < len && i < MAX_WORD_LENGTH; i++) buf[i] = cp[i];
    (*env)->SetIntArrayRegion(env, a, start, MAX_WORD_LENGTH, buf);
}

static int slotCount(JNIEnv *env, jintArray words, jintArray scores) {
    int n = MAX_RESULTS;
    if (words != NULL) {
        int w = (*env)->GetArrayLength(env, words) / MAX_WORD_LENGTH;
        if (w < n) n = w;
    } else {
        n = 0;
    }
    if (scores != NULL && (*env)->GetArrayLength(env, scores) < n) n = (*env)->GetArrayLength(env, scores);
    return n;
}

static Str firstPrevWord(JNIEnv *env, jobjectArray prevWords) {
    Str s = { NULL, 0 };
    if (prevWords == NULL || (*env)->GetArrayLength(env, prevWords) == 0) return strNew(NULL, 0);
    jintArray a = (*env)->GetObjectArrayElement(env, prevWords, 0);
    s = fromJavaInts(env, a, MAX_WORD_LENGTH);
    if (a) (*env)->DeleteLocalRef(env, a);
    return s;
}

static void listAddObject(JNIEnv *env, jobject list, jobject item) {
    if (list == NULL) return;
    jclass c = (*env)->GetObjectClass(env, list);
    jmethodID add = (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z");
    (*env)->CallBooleanMethod(env, list, add, item);
    (*env)->DeleteLocalRef(env, c);
}

static jintArray newJavaInts(JNIEnv *env, const int *cp, int len) {
    jintArray a = (*env)->NewIntArray(env, len);
    if (len) (*env)->SetIntArrayRegion(env, a, 0, len, (const jint *) cp);
    return a;
}

static jintArray asciiToJavaInts(JNIEnv *env, const char *s) {
    int n = (int) strlen(s);
    int *cp = malloc(sizeof(int) * (n + 1));
    int len = utf8Decode((const unsigned char *) s, n, cp);
    jintArray a = newJavaInts(env, cp, len);
    free(cp);
    return a;
}

/* the results into the caller's arrays: count, words, scores; the other per-word arrays zeroed */
static void writeResults(JNIEnv *env, Results *rs, jintArray outCount, jintArray outWords, jintArray outScores,
        jintArray zero1, jintArray zero2, jintArray zero3, jintArray zero4, jintArray kinds,
        jbooleanArray createWord, jintArray prevTypes, jintArray nextTypes) {
    qsort(rs->r, rs->count, sizeof(Result), cmpResult);
    for (int k = 0; k < rs->count; k++) {
        putSlot(env, outWords, k, rs->r[k].word.cp, rs->r[k].word.len);
        putInt(env, outScores, k, rs->r[k].score);
        putInt(env, zero1, k, 0);
        putInt(env, zero2, k, 0);
        putInt(env, zero3, k, 0);
        putInt(env, zero4, k, 0);
        putInt(env, kinds, k, 1);
        putBool(env, createWord, k, 0);
        putSlot(env, prevTypes, k, NULL, 0);
        putSlot(env, nextTypes, k, NULL, 0);
    }
    putInt(env, outCount, 0, rs->count);
}

/* ---------------------------------------------------------------- BinaryDictionary */

#define BD(name) Java_com_quadeno_inputmethod_labankey_BinaryDictionary_##name
#define DICT(h) ((Dict *) (intptr_t) (h))

static jlong openRegion(JNIEnv *env, jstring path, jlong offset, jlong size) {
    char *p = utf8FromJava(env, path);
    Dict *d = dictOpen(p, (long) offset, (long) size);
    free(p);
    return (jlong) (intptr_t) d;
}

JNIEXPORT jlong JNICALL BD(openNative)(JNIEnv *env, jclass cls, jstring path, jlong offset, jlong size,
        jboolean updatable) {
    return openRegion(env, path, offset, size);
}

/* The multi-section layouts: the words are in the common section. */
JNIEXPORT jlong JNICALL BD(openNativeVer402Dict)(JNIEnv *env, jclass cls, jstring path,
        jlong commonOffset, jlong commonSize, jlong a1, jlong a2, jlong b1, jlong b2, jlong c1, jlong c2,
        jlong d1, jlong d2, jlong e1, jlong e2, jlong f1, jlong f2, jlong g1, jlong g2, jlong h1, jlong h2,
        jlong i1, jlong i2, jlong j1, jlong j2, jlong k1, jlong k2, jlong l1, jlong l2, jboolean updatable) {
    return openRegion(env, path, commonOffset, commonSize);
}

JNIEXPORT jlong JNICALL BD(openNativeWithPrefixDict)(JNIEnv *env, jclass cls, jstring path,
        jlong commonOffset, jlong commonSize, jlong a1, jlong a2, jlong b1, jlong b2, jlong c1, jlong c2,
        jboolean updatable) {
    return openRegion(env, path, commonOffset, commonSize);
}

JNIEXPORT void JNICALL BD(closeNative)(JNIEnv *env, jobject self, jlong dict) {
    dictFree(DICT(dict));
}

JNIEXPORT jboolean JNICALL BD(needsToRunGCNative)(JNIEnv *env, jclass cls, jlong dict, jboolean minds) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL BD(flushNative)(JNIEnv *env, jclass cls, jlong dict, jstring path) {
    if (!dict) return JNI_FALSE;
    char *p = utf8FromJava(env, path);
    struct stat st;
    if (stat(p, &st) != 0) mkdir(p, 0700);   /* a new updatable dictionary is a directory, see bodyPath */
    int ok = dictWrite(DICT(dict), p);
    free(p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL BD(flushWithGCNative)(JNIEnv *env, jclass cls, jlong dict, jstring path) {
    return BD(flushNative)(env, cls, dict, path);
}

JNIEXPORT jboolean JNICALL BD(isCorruptedNative)(JNIEnv *env, jclass cls, jlong dict) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL BD(migrateNative)(JNIEnv *env, jclass cls, jlong dict, jstring path, jlong version) {
    return BD(flushNative)(env, cls, dict, path);
}

JNIEXPORT jint JNICALL BD(getFormatVersionNative)(JNIEnv *env, jclass cls, jlong dict) {
    return FORMAT_VERSION;
}

static void addHeaderArrays(JNIEnv *env, Dict *d, jobjectArray keys, jobjectArray values) {
    int n = keys ? (*env)->GetArrayLength(env, keys) : 0;
    for (int i = 0; i < n; i++) {
        jstring k = (*env)->GetObjectArrayElement(env, keys, i);
        jstring v = values ? (*env)->GetObjectArrayElement(env, values, i) : NULL;
        char *ks = utf8FromJava(env, k), *vs = utf8FromJava(env, v);
        dictSetHeader(d, ks, vs);
        free(ks);
        free(vs);
    }
}

JNIEXPORT jlong JNICALL BD(createOnMemoryNative)(JNIEnv *env, jclass cls, jlong version, jstring locale,
        jobjectArray keys, jobjectArray values) {
    Dict *d = calloc(1, sizeof(Dict));
    char *l = utf8FromJava(env, locale);
    dictSetHeader(d, "locale", l);
    free(l);
    addHeaderArrays(env, d, keys, values);
    return (jlong) (intptr_t) d;
}

JNIEXPORT void JNICALL BD(getHeaderInfoNative)(JNIEnv *env, jclass cls, jlong dict, jintArray outMagic,
        jintArray outVersion, jobject outKeys, jobject outValues) {
    Dict *d = DICT(dict);
    putInt(env, outMagic, 0, MAGIC_NUMBER);
    putInt(env, outVersion, 0, FORMAT_VERSION);
    if (!d) return;
    for (int i = 0; i < d->hcount; i++) {
        jintArray k = asciiToJavaInts(env, d->keys[i]);
        jintArray v = asciiToJavaInts(env, d->values[i]);
        listAddObject(env, outKeys, k);
        listAddObject(env, outValues, v);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
    }
}

JNIEXPORT jstring JNICALL BD(getPropertyNative)(JNIEnv *env, jclass cls, jlong dict, jstring query) {
    Dict *d = DICT(dict);
    char *q = utf8FromJava(env, query);
    char buf[64];
    const char *r = "";
    if (d) {
        if (strcmp(q, "UNIGRAM_COUNT") == 0) { snprintf(buf, sizeof(buf), "%d", d->count); r = buf; }
        else if (strcmp(q, "BIGRAM_COUNT") == 0) { snprintf(buf, sizeof(buf), "%d", d->bcount); r = buf; }
        else if (dictHeader(d, q)) r = dictHeader(d, q);
    }
    jstring s = (*env)->NewStringUTF(env, r);
    free(q);
    return s;
}

JNIEXPORT jint JNICALL BD(getProbabilityNative)(JNIEnv *env, jclass cls, jlong dict, jintArray word) {
    Dict *d = DICT(dict);
    if (!d) return -1;
    Str w = fromJavaInts(env, word, -1);
    int i = dictFind(d, w.cp, w.len);
    free(w.cp);
    return i < 0 || (d->words[i].flags & FLAG_NOT_A_WORD) ? -1 : d->words[i].freq;
}

JNIEXPORT jint JNICALL BD(getFrequencyNative)(JNIEnv *env, jobject self, jlong dict, jintArray word) {
    return BD(getProbabilityNative)(env, NULL, dict, word);
}

JNIEXPORT jint JNICALL BD(getMaxProbabilityOfExactMatchesNative)(JNIEnv *env, jclass cls, jlong dict, jintArray word) {
    Dict *d = DICT(dict);
    if (!d) return -1;
    Str w = fromJavaInts(env, word, -1);
    int best = -1;
    for (int i = 0; i < d->count; i++) {
        if (!(d->words[i].flags & FLAG_NOT_A_WORD) && strEqLower(&d->words[i].word, w.cp, w.len)
                && d->words[i].freq > best) best = d->words[i].freq;
    }
    free(w.cp);
    return best;
}

static int bigramFreq(JNIEnv *env, Dict *d, const Str *prev, jintArray word) {
    if (!d) return -1;
    Str w = fromJavaInts(env, word, -1);
    int a = prevWordIndex(d, prev), b = dictFindAnyCase(d, w.cp, w.len);
    free(w.cp);
    if (a < 0 || b < 0) return -1;
    int i = findBigram(d, a, b);
    return i < 0 ? -1 : d->bigrams[i].freq;
}

JNIEXPORT jint JNICALL BD(getNgramProbabilityNative)(JNIEnv *env, jclass cls, jlong dict, jobjectArray prevWords,
        jbooleanArray isBos, jintArray word) {
    Str prev = firstPrevWord(env, prevWords);
    int f = bigramFreq(env, DICT(dict), &prev, word);
    free(prev.cp);
    return f;
}

JNIEXPORT jboolean JNICALL BD(isValidBigramNative)(JNIEnv *env, jobject self, jlong dict, jintArray w1, jintArray w2) {
    Str prev = fromJavaInts(env, w1, -1);
    int f = bigramFreq(env, DICT(dict), &prev, w2);
    free(prev.cp);
    return f >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL BD(addUnigramEntryNative)(JNIEnv *env, jclass cls, jlong dict, jintArray word,
        jint probability, jintArray shortcut, jint shortcutProbability, jboolean isBos, jboolean isNotAWord,
        jboolean isOffensive, jint timestamp) {
    Dict *d = DICT(dict);
    if (!d) return JNI_FALSE;
    Str w = fromJavaInts(env, word, MAX_WORD_LENGTH);
    if (w.len == 0) { free(w.cp); return JNI_FALSE; }
    int flags = (isNotAWord ? FLAG_NOT_A_WORD : 0) | (isOffensive ? FLAG_OFFENSIVE : 0);
    int freq = probability >= 0 ? probability : shortcutProbability >= 0 ? shortcutProbability : 100;
    if (freq > 255) freq = 255;
    int i = dictAdd(d, w.cp, w.len, freq, flags);
    d->words[i].freq = freq;
    d->words[i].flags = flags;
    d->words[i].timestamp = timestamp ? timestamp : (int) time(NULL);
    if (shortcut != NULL) {
        free(d->words[i].shortcut.cp);
        d->words[i].shortcut = fromJavaInts(env, shortcut, -1);
    }
    free(w.cp);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL BD(removeUnigramEntryNative)(JNIEnv *env, jclass cls, jlong dict, jintArray word) {
    Dict *d = DICT(dict);
    if (!d) return JNI_FALSE;
    Str w = fromJavaInts(env, word, -1);
    int i = dictFind(d, w.cp, w.len);
    free(w.cp);
    if (i < 0) return JNI_FALSE;
    removeWord(d, i);
    return JNI_TRUE;
}

/* a use of a word: added with a starting frequency, raised on each later use */
static int learnWord(Dict *d, const Str *w, int probability) {
    int i = dictFind(d, w->cp, w->len);
    if (i < 0) {
        i = dictAdd(d, w->cp, w->len, probability >= 0 ? probability : 120, 0);
    } else {
        d->words[i].freq += 10;
        if (d->words[i].freq > 255) d->words[i].freq = 255;
        d->words[i].flags &= ~FLAG_NOT_A_WORD;
    }
    d->words[i].timestamp = (int) time(NULL);
    return i;
}

static void learnBigram(Dict *d, int a, int b, int probability) {
    int k = findBigram(d, a, b);
    int f = k < 0 ? (probability >= 0 ? probability : 120) : d->bigrams[k].freq + 10;
    setBigram(d, a, b, f > 255 ? 255 : f);
}

JNIEXPORT jboolean JNICALL BD(addNgramEntryNative)(JNIEnv *env, jclass cls, jlong dict, jlong session,
        jobjectArray prevWords, jbooleanArray isBos, jintArray word, jint probability, jint timestamp) {
    Dict *d = DICT(dict);
    if (!d) return JNI_FALSE;
    Str w = fromJavaInts(env, word, MAX_WORD_LENGTH);
    Str prev = firstPrevWord(env, prevWords);
    if (w.len > 0) {
        int b = learnWord(d, &w, probability);
        if (prev.len > 0) {
            int a = dictFindAnyCase(d, prev.cp, prev.len);
            if (a < 0) a = dictAdd(d, prev.cp, prev.len, 0, 0);
            learnBigram(d, a, b, probability);
        }
    }
    int ok = w.len > 0;
    free(w.cp);
    free(prev.cp);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* A run of words (the user's history): each word is learnt, and each pair as a bigram. */
JNIEXPORT jboolean JNICALL BD(addNgramEntriesNative)(JNIEnv *env, jclass cls, jlong dict, jlong session,
        jlongArray keys, jobjectArray words, jint index, jint slotSize) {
    Dict *d = DICT(dict);
    if (!d || words == NULL) return JNI_FALSE;
    int n = (*env)->GetArrayLength(env, words);
    int prevIdx = -1;
    for (int i = 0; i < n; i++) {
        jintArray a = (*env)->GetObjectArrayElement(env, words, i);
        Str w = fromJavaInts(env, a, MAX_WORD_LENGTH);
        if (a) (*env)->DeleteLocalRef(env, a);
        if (w.len == 0) {
            prevIdx = -1;
        } else {
            int idx = learnWord(d, &w, -1);
            if (prevIdx >= 0) learnBigram(d, prevIdx, idx, -1);
            prevIdx = idx;
        }
        free(w.cp);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL BD(removeNgramEntryNative)(JNIEnv *env, jclass cls, jlong dict, jlong session,
        jobjectArray prevWords, jbooleanArray isBos, jintArray word) {
    Dict *d = DICT(dict);
    if (!d) return JNI_FALSE;
    Str prev = firstPrevWord(env, prevWords);
    Str w = fromJavaInts(env, word, -1);
    int a = prevWordIndex(d, &prev), b = dictFindAnyCase(d, w.cp, w.len);
    int ok = 0;
    if (a >= 0 && b >= 0) {
        int k = findBigram(d, a, b);
        if (k >= 0) {
            d->bigrams[k] = d->bigrams[--d->bcount];
            ok = 1;
        }
    }
    free(prev.cp);
    free(w.cp);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL BD(getWordPropertyNative)(JNIEnv *env, jclass cls, jlong dict, jintArray word,
        jboolean isBos, jintArray outCodePoints, jbooleanArray outFlags, jintArray outProbabilityInfo,
        jobject outBigramTargets, jobject outBigramProbabilityInfo, jobject outShortcutTargets,
        jobject outShortcutProbabilities) {
    Dict *d = DICT(dict);
    if (!d) return;
    Str w = fromJavaInts(env, word, -1);
    int i = dictFind(d, w.cp, w.len);
    free(w.cp);
    if (i < 0) return;
    const Unigram *u = &d->words[i];
    int n = outCodePoints ? (*env)->GetArrayLength(env, outCodePoints) : 0;
    for (int k = 0; k < n; k++) putInt(env, outCodePoints, k, k < u->word.len ? u->word.cp[k] : 0);
    int hasBigrams = 0;
    for (int k = 0; k < d->bcount; k++) if (d->bigrams[k].prev == i) hasBigrams = 1;
    /* flags: not a word, offensive, has bigrams, has shortcuts, beginning of sentence */
    putBool(env, outFlags, 0, u->flags & FLAG_NOT_A_WORD);
    putBool(env, outFlags, 1, u->flags & FLAG_OFFENSIVE);
    putBool(env, outFlags, 2, hasBigrams);
    putBool(env, outFlags, 3, u->shortcut.len > 0);
    putBool(env, outFlags, 4, isBos);
    /* probability, timestamp, level, count */
    putInt(env, outProbabilityInfo, 0, u->freq);
    putInt(env, outProbabilityInfo, 1, u->timestamp);
    putInt(env, outProbabilityInfo, 2, 0);
    putInt(env, outProbabilityInfo, 3, 0);
    for (int k = 0; k < d->bcount; k++) {
        if (d->bigrams[k].prev != i) continue;
        const Unigram *t = &d->words[d->bigrams[k].next];
        int info[4] = { d->bigrams[k].freq, t->timestamp, 0, 0 };
        jintArray a = newJavaInts(env, t->word.cp, t->word.len);
        jintArray p = newJavaInts(env, info, 4);
        listAddObject(env, outBigramTargets, a);
        listAddObject(env, outBigramProbabilityInfo, p);
        (*env)->DeleteLocalRef(env, a);
        (*env)->DeleteLocalRef(env, p);
    }
    if (u->shortcut.len > 0 && outShortcutTargets != NULL) {
        jintArray a = newJavaInts(env, u->shortcut.cp, u->shortcut.len);
        listAddObject(env, outShortcutTargets, a);
        (*env)->DeleteLocalRef(env, a);
        jclass ic = (*env)->FindClass(env, "java/lang/Integer");
        jmethodID valueOf = (*env)->GetStaticMethodID(env, ic, "valueOf", "(I)Ljava/lang/Integer;");
        jobject boxed = (*env)->CallStaticObjectMethod(env, ic, valueOf, (jint) u->freq);
        listAddObject(env, outShortcutProbabilities, boxed);
        (*env)->DeleteLocalRef(env, boxed);
        (*env)->DeleteLocalRef(env, ic);
    }
}

/* walks the words: the word at token is written out, the next token returned (0 at the end) */
JNIEXPORT jint JNICALL BD(getNextWordNative)(JNIEnv *env, jclass cls, jlong dict, jint token,
        jintArray outCodePoints, jbooleanArray outIsBos) {
    Dict *d = DICT(dict);
    if (!d || token < 0 || token >= d->count) return 0;
    const Unigram *u = &d->words[token];
    int n = outCodePoints ? (*env)->GetArrayLength(env, outCodePoints) : 0;
    for (int k = 0; k < n; k++) putInt(env, outCodePoints, k, k < u->word.len ? u->word.cp[k] : 0);
    putBool(env, outIsBos, 0, 0);
    return token + 1 < d->count ? token + 1 : 0;
}

static void bd_getSuggestionsNative(JNIEnv *env, jclass cls, jlong dict, jlong dataPointer,
        jlong proximityInfo, jlong session, jintArray xs, jintArray ys, jintArray times, jintArray pointerIds,
        jintArray inputCodes, jint inputSize, jintArray options, jobjectArray prevWords, jbooleanArray isBos,
        jintArray outCount, jintArray outCodePoints, jintArray outScores, jintArray out3GramScores,
        jintArray outServicePriv, jintArray outAlpha1, jintArray outAlpha2, jintArray outVersion,
        jfloatArray outWeight, jboolean spaceOmission, jint dictTypeIndex, jboolean autoSpace,
        jintArray outKinds, jbooleanArray outCreateWord, jlong startTime) {
    Dict *d = DICT(dict);
    Results rs;
    memset(&rs, 0, sizeof(rs));
    rs.max = slotCount(env, outCodePoints, outScores);
    putInt(env, outVersion, 0, 1);
    /* options: 0 gesture (no gesture words here), 1 block offensive words */
    int opts[2] = { 0, 0 };
    if (options != NULL && (*env)->GetArrayLength(env, options) >= 2) (*env)->GetIntArrayRegion(env, options, 0, 2, opts);
    blockOffensive = opts[1];
    if (d && rs.max > 0 && !opts[0]) {
        Str typed = fromJavaInts(env, inputCodes, inputSize > 0 ? inputSize : 0);
        Str prev = firstPrevWord(env, prevWords);
        /* dataPointer: the main dictionary's handle, which BinaryDictionary passes to every lookup; index 3 is the
         * "additional" lookup (Suggest: the secondary dictionary) */
        const Dict *main = dictTypeIndex == 3 && DICT(dataPointer) != d ? DICT(dataPointer) : NULL;
        suggest(d, (const ProxInfo *) (intptr_t) proximityInfo, typed.cp, typed.len, &prev, &rs, main);
        for (int k = 0; k < rs.count; k++) applyCase(typed.cp, typed.len, &rs.r[k].word);
        free(typed.cp);
        free(prev.cp);
    }
    writeResults(env, &rs, outCount, outCodePoints, outScores, out3GramScores, outServicePriv, outAlpha1,
            outAlpha2, outKinds, outCreateWord, NULL, NULL);
    freeResults(&rs);
}

JNIEXPORT void JNICALL BD(getSuggestionsNative)(JNIEnv *env, jclass cls, jlong dict, jlong dataPointer,
        jlong proximityInfo, jlong session, jintArray xs, jintArray ys, jintArray times, jintArray pointerIds,
        jintArray inputCodes, jint inputSize, jintArray options, jobjectArray prevWords, jbooleanArray isBos,
        jintArray outCount, jintArray outCodePoints, jintArray outScores, jintArray out3GramScores,
        jintArray outServicePriv, jintArray outAlpha1, jintArray outAlpha2, jintArray outVersion,
        jfloatArray outWeight, jboolean spaceOmission, jint dictTypeIndex, jboolean autoSpace,
        jintArray outKinds, jbooleanArray outCreateWord, jlong startTime) {
    pthread_mutex_lock(&listLock);
    bd_getSuggestionsNative(env, cls, dict, dataPointer, proximityInfo, session, xs, ys, times, pointerIds, inputCodes, inputSize, options, prevWords, isBos, outCount, outCodePoints, outScores, out3GramScores, outServicePriv, outAlpha1, outAlpha2, outVersion, outWeight, spaceOmission, dictTypeIndex, autoSpace, outKinds, outCreateWord, startTime);
    pthread_mutex_unlock(&listLock);
}

JNIEXPORT void JNICALL BD(searchYoutubeNative)(JNIEnv *env, jclass cls, jlong dict, jlong proximityInfo,
        jlong session, jintArray inputCodes, jint inputSize, jintArray options, jobjectArray prevWords,
        jbooleanArray isBos, jintArray outCount, jintArray outCodePoints, jintArray outScores,
        jintArray outPrevTypes, jintArray outNextTypes, jintArray out3GramScores, jintArray outServicePriv,
        jintArray outAlpha1, jintArray outAlpha2, jintArray outVersion, jfloatArray outWeight,
        jboolean addWhiteSpace) {
    putInt(env, outCount, 0, 0);
}

static void bd_searchEmojiNative(JNIEnv *env, jclass cls, jlong dict, jlong proximityInfo,
        jlong session, jintArray inputCodes, jint inputSize, jintArray options, jintArray outCount,
        jintArray outCodePoints, jintArray outScores, jintArray outPrevTypes, jintArray outNextTypes,
        jintArray out3GramScores, jintArray outServicePriv, jintArray outAlpha1, jintArray outAlpha2,
        jintArray outVersion, jfloatArray outWeight, jboolean addWhiteSpace, jbooleanArray outCreateWord) {
    Results rs;
    memset(&rs, 0, sizeof(rs));
    rs.max = slotCount(env, outCodePoints, outScores);
    putInt(env, outVersion, 0, 1);
    if (rs.max > 0 && inputSize > 0) {
        Str typed = fromJavaInts(env, inputCodes, inputSize);
        findEmoji(typed.cp, typed.len, &rs);
        free(typed.cp);
    }
    writeResults(env, &rs, outCount, outCodePoints, outScores, out3GramScores, outServicePriv, outAlpha1,
            outAlpha2, NULL, outCreateWord, outPrevTypes, outNextTypes);
    freeResults(&rs);
}

JNIEXPORT void JNICALL BD(searchEmojiNative)(JNIEnv *env, jclass cls, jlong dict, jlong proximityInfo,
        jlong session, jintArray inputCodes, jint inputSize, jintArray options, jintArray outCount,
        jintArray outCodePoints, jintArray outScores, jintArray outPrevTypes, jintArray outNextTypes,
        jintArray out3GramScores, jintArray outServicePriv, jintArray outAlpha1, jintArray outAlpha2,
        jintArray outVersion, jfloatArray outWeight, jboolean addWhiteSpace, jbooleanArray outCreateWord) {
    pthread_mutex_lock(&listLock);
    bd_searchEmojiNative(env, cls, dict, proximityInfo, session, inputCodes, inputSize, options, outCount, outCodePoints, outScores, outPrevTypes, outNextTypes, out3GramScores, outServicePriv, outAlpha1, outAlpha2, outVersion, outWeight, addWhiteSpace, outCreateWord);
    pthread_mutex_unlock(&listLock);
}

static void bd_feedbackPickedEmojiNative(JNIEnv *env, jclass cls, jintArray emoji, jint size) {
    Str e = fromJavaInts(env, emoji, size);
    if (e.len > 0) pickEmoji(e.cp, e.len);
    free(e.cp);
}

JNIEXPORT void JNICALL BD(feedbackPickedEmojiNative)(JNIEnv *env, jclass cls, jintArray emoji, jint size) {
    pthread_mutex_lock(&listLock);
    bd_feedbackPickedEmojiNative(env, cls, emoji, size);
    pthread_mutex_unlock(&listLock);
}

/* The correction flow: a handle keeps the typed code points; its result is the suggestions for
 * them (words of the typed length: accents, near keys), from the dictionary given with the result call. */
typedef struct { Str typed; } Correction;

JNIEXPORT jlong JNICALL BD(createAutoCorrectionNative)(JNIEnv *env, jclass cls, jlong session,
        jintArray xs, jintArray ys, jintArray times, jintArray pointerIds, jintArray newWordToken,
        jint requestId, jintArray inputCodes, jint inputSize, jint maxDepth, jint maxCandidates,
        jint maxProbability, jint ignoreThreshold, jint maxErrors, jint weightNoKey, jintArray options,
        jobjectArray candidates, jintArray extraScore, jfloatArray outputWeight) {
    Correction *c = calloc(1, sizeof(Correction));
    c->typed = fromJavaInts(env, inputCodes, inputSize > 0 ? inputSize : 0);
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL BD(destroyAutoCorrectionNative)(JNIEnv *env, jobject self, jlong handle) {
    Correction *c = (Correction *) (intptr_t) handle;
    if (!c) return;
    free(c->typed.cp);
    free(c);
}

JNIEXPORT void JNICALL BD(appendCorrectionInputNative)(JNIEnv *env, jclass cls, jlong handle, jlong proximityInfo,
        jlong dict, jint x, jint y, jint time, jint pointerId, jint index) {
}

JNIEXPORT jboolean JNICALL BD(startAppendableCorrectionNative)(JNIEnv *env, jclass cls, jlong handle, jlong dict,
        jlong proximityInfo) {
    return handle != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL BD(checkWordExistInAnyDictNative)(JNIEnv *env, jclass cls, jlong handle, jlong dict,
        jlong commonOffset, jlong commonSize, jlong shortcutOffset, jlong shortcutSize, jintArray codePoints,
        jint length) {
    Dict *d = DICT(dict);
    if (!d) return JNI_FALSE;
    Str w = fromJavaInts(env, codePoints, length);
    int i = dictFindAnyCase(d, w.cp, w.len);
    free(w.cp);
    return i >= 0 ? JNI_TRUE : JNI_FALSE;
}

static jboolean bd_getAppendableCorrectionResultNative(JNIEnv *env, jclass cls, jlong dict,
        jlong handle, jintArray inputCodes, jint inputSize, jintArray autocorrectionCodes, jboolean isAuto,
        jintArray outWords, jintArray outScores, jfloatArray outWeight, jintArray outCount, jintArray pathTypes,
        jboolean createWord) {
    Dict *d = DICT(dict);
    Correction *c = (Correction *) (intptr_t) handle;
    Results rs;
    memset(&rs, 0, sizeof(rs));
    rs.max = slotCount(env, outWords, outScores);
    if (d && rs.max > 0) {
        Str typed = inputCodes != NULL ? fromJavaInts(env, inputCodes, inputSize > 0 ? inputSize : 0)
                : strNew(c ? c->typed.cp : NULL, c ? c->typed.len : 0);
        suggest(d, NULL, typed.cp, typed.len, NULL, &rs, NULL);
        /* a correction replaces the typed word by a word of its length (accents, near keys), not a completion */
        int kept = 0;
        for (int k = 0; k < rs.count; k++) {
            if (rs.r[k].word.len == typed.len) rs.r[kept++] = rs.r[k]; else free(rs.r[k].word.cp);
        }
        rs.count = kept;
        for (int k = 0; k < rs.count; k++) applyCase(typed.cp, typed.len, &rs.r[k].word);
        free(typed.cp);
    }
    writeResults(env, &rs, outCount, outWords, outScores, pathTypes, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
    int found = rs.count > 0;
    freeResults(&rs);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL BD(getAppendableCorrectionResultNative)(JNIEnv *env, jclass cls, jlong dict,
        jlong handle, jintArray inputCodes, jint inputSize, jintArray autocorrectionCodes, jboolean isAuto,
        jintArray outWords, jintArray outScores, jfloatArray outWeight, jintArray outCount, jintArray pathTypes,
        jboolean createWord) {
    pthread_mutex_lock(&listLock);
    jboolean r = bd_getAppendableCorrectionResultNative(env, cls, dict, handle, inputCodes, inputSize, autocorrectionCodes, isAuto, outWords, outScores, outWeight, outCount, pathTypes, createWord);
    pthread_mutex_unlock(&listLock);
    return r;
}

JNIEXPORT jboolean JNICALL BD(getCorrectionNative)(JNIEnv *env, jclass cls, jlong dict, jlong proximityInfo,
        jlong session, jlong commonOffset, jlong commonSize, jlong shortcutOffset, jlong shortcutSize,
        jintArray xs, jintArray ys, jintArray times, jintArray pointerIds, jintArray inputCodes, jint inputSize,
        jintArray options, jint maxCandidates, jint maxDepth, jint maxSuggestions, jint maxProbability,
        jint ignoreThreshold, jint maxErrors, jint weightNoKey, jint requestId, jintArray outputCodePoints,
        jobjectArray candidates, jbooleanArray nextStates, jintArray scores, jintArray depth,
        jfloatArray outputWeight, jintArray scoreStates) {
    return JNI_FALSE;
}

/* ---------------------------------------------------------------- BinaryDictionaryUtils */

#define BDU(name) Java_com_quadeno_inputmethod_labankey_BinaryDictionaryUtils_##name

static int editDistance(const Str *a, const Str *b) {
    int *row = malloc(sizeof(int) * (b->len + 1));
    for (int j = 0; j <= b->len; j++) row[j] = j;
    for (int i = 1; i <= a->len; i++) {
        int diag = row[0];
        row[0] = i;
        for (int j = 1; j <= b->len; j++) {
            int up = row[j];
            int cost = vn_lower(a->cp[i - 1]) == vn_lower(b->cp[j - 1]) ? 0 : 1;
            int v = diag + cost;
            if (up + 1 < v) v = up + 1;
            if (row[j - 1] + 1 < v) v = row[j - 1] + 1;
            row[j] = v;
            diag = up;
        }
    }
    int r = row[b->len];
    free(row);
    return r;
}

JNIEXPORT jint JNICALL BDU(editDistanceNative)(JNIEnv *env, jclass cls, jintArray before, jintArray after) {
    Str a = fromJavaInts(env, before, -1), b = fromJavaInts(env, after, -1);
    int r = editDistance(&a, &b);
    free(a.cp);
    free(b.cp);
    return r;
}

/* the score scaled by how much of the word was kept: score / 1000000 * (1 - distance / length) */
JNIEXPORT jfloat JNICALL BDU(calcNormalizedScoreNative)(JNIEnv *env, jclass cls, jintArray before,
        jintArray after, jint score) {
    Str a = fromJavaInts(env, before, -1), b = fromJavaInts(env, after, -1);
    float r = 0.0f;
    if (a.len > 0 && b.len > 0) {
        int dist = editDistance(&a, &b);
        int len = a.len > b.len ? a.len : b.len;
        r = (float) score / 1000000.0f * (1.0f - (float) dist / (float) len);
    }
    free(a.cp);
    free(b.cp);
    return r;
}

JNIEXPORT jboolean JNICALL BDU(createEmptyDictFileNative)(JNIEnv *env, jclass cls, jstring fileName,
        jlong version, jstring locale, jobjectArray keys, jobjectArray values) {
    Dict *d = calloc(1, sizeof(Dict));
    char *l = utf8FromJava(env, locale), *p = utf8FromJava(env, fileName);
    dictSetHeader(d, "locale", l);
    addHeaderArrays(env, d, keys, values);
    if (version >= 400) mkdir(p, 0700);   /* a directory, see bodyPath */
    int ok = dictWrite(d, p);
    free(l);
    free(p);
    dictFree(d);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL BDU(setCurrentTimeForTestNative)(JNIEnv *env, jclass cls, jint currentTime) {
    return currentTime;
}

/* ---------------------------------------------------------------- DicTraverseSession */

typedef struct { char *locale; Dict *dict; Str prev; } Session;

#define DTS(name) Java_com_quadeno_inputmethod_labankey_DicTraverseSession_##name

JNIEXPORT jlong JNICALL DTS(setDicTraverseSessionNative)(JNIEnv *env, jclass cls, jstring locale, jlong dictSize) {
    Session *s = calloc(1, sizeof(Session));
    s->locale = utf8FromJava(env, locale);
    s->prev = strNew(NULL, 0);
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL DTS(initDicTraverseSessionNative)(JNIEnv *env, jclass cls, jlong session, jlong dict,
        jintArray previousWord, jint previousWordLength) {
    Session *s = (Session *) (intptr_t) session;
    if (!s) return;
    s->dict = DICT(dict);
    free(s->prev.cp);
    s->prev = previousWord ? fromJavaInts(env, previousWord, previousWordLength) : strNew(NULL, 0);
}

JNIEXPORT void JNICALL DTS(releaseDicTraverseSessionNative)(JNIEnv *env, jclass cls, jlong session) {
    Session *s = (Session *) (intptr_t) session;
    if (!s) return;
    free(s->locale);
    free(s->prev.cp);
    free(s);
}

/* ---------------------------------------------------------------- EmojiMapper */

#define EM(name) Java_com_quadeno_inputmethod_labankey_EmojiMapper_##name

static jlong em_createEmojiMapperNative(JNIEnv *env, jclass cls) {
    EmojiData *e = calloc(1, sizeof(EmojiData));
    lastEmoji = e;
    return (jlong) (intptr_t) e;
}

JNIEXPORT jlong JNICALL EM(createEmojiMapperNative)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&listLock);
    jlong r = em_createEmojiMapperNative(env, cls);
    pthread_mutex_unlock(&listLock);
    return r;
}

static void em_removeMapperNative(JNIEnv *env, jclass cls, jlong ptr) {
    EmojiData *e = (EmojiData *) (intptr_t) ptr;
    if (!e) return;
    if (lastEmoji == e) lastEmoji = NULL;
    emojiClear(e);
    free(e);
}

JNIEXPORT void JNICALL EM(removeMapperNative)(JNIEnv *env, jclass cls, jlong ptr) {
    pthread_mutex_lock(&listLock);
    em_removeMapperNative(env, cls, ptr);
    pthread_mutex_unlock(&listLock);
}

static void em_resetAllEmojiDataNative(JNIEnv *env, jclass cls, jlong ptr) {
    EmojiData *e = (EmojiData *) (intptr_t) ptr;
    if (e) emojiClear(e);
}

JNIEXPORT void JNICALL EM(resetAllEmojiDataNative)(JNIEnv *env, jclass cls, jlong ptr) {
    pthread_mutex_lock(&listLock);
    em_resetAllEmojiDataNative(env, cls, ptr);
    pthread_mutex_unlock(&listLock);
}

static void em_addEmojiSupportedNative(JNIEnv *env, jclass cls, jlong ptr, jintArray codePoints) {
    EmojiData *e = (EmojiData *) (intptr_t) ptr;
    if (!e) return;
    Str s = fromJavaInts(env, codePoints, -1);
    if (s.len) listAdd(&e->supported, s.cp, s.len);
    free(s.cp);
}

JNIEXPORT void JNICALL EM(addEmojiSupportedNative)(JNIEnv *env, jclass cls, jlong ptr, jintArray codePoints) {
    pthread_mutex_lock(&listLock);
    em_addEmojiSupportedNative(env, cls, ptr, codePoints);
    pthread_mutex_unlock(&listLock);
}

static void em_clearEmojiSupportedDataNative(JNIEnv *env, jclass cls, jlong ptr) {
    EmojiData *e = (EmojiData *) (intptr_t) ptr;
    if (e) listClear(&e->supported);
}

JNIEXPORT void JNICALL EM(clearEmojiSupportedDataNative)(JNIEnv *env, jclass cls, jlong ptr) {
    pthread_mutex_lock(&listLock);
    em_clearEmojiSupportedDataNative(env, cls, ptr);
    pthread_mutex_unlock(&listLock);
}

/* one line of emoji_to_words: "word : emoji emoji ... : flags" */
static void em_addEmojiInfoNative(JNIEnv *env, jclass cls, jlong ptr, jintArray codePoints) {
    EmojiData *e = (EmojiData *) (intptr_t) ptr;
    if (!e) return;
    Str line = fromJavaInts(env, codePoints, -1);
    const int *w, *rest;
    int wl, rl;
    if (splitPair(line.cp, line.len, &w, &wl, &rest, &rl)) {
        int strict = 0;
        /* flags after the emoji field */
        const int *after = rest + rl;
        int afterLen = line.len - (int) (after - line.cp);
        for (int i = 0; i + 3 < afterLen; i++) {
            if (after[i] == ':' ) { strict = after[i + 2] == 'T' && after[i + 3] == 'T'; break; }
        }
        int start = 0;
        for (int i = 0; i <= rl; i++) {
            if (i == rl || rest[i] == ' ') {
                if (i > start && emojiSupported(e, rest + start, i - start)) {
                    emojiAdd(e, w, wl, rest + start, i - start, strict);
                }
                start = i + 1;
            }
        }
    }
    free(line.cp);
}

JNIEXPORT void JNICALL EM(addEmojiInfoNative)(JNIEnv *env, jclass cls, jlong ptr, jintArray codePoints) {
    pthread_mutex_lock(&listLock);
    em_addEmojiInfoNative(env, cls, ptr, codePoints);
    pthread_mutex_unlock(&listLock);
}

static void em_getEmoijSuggestionsNative(JNIEnv *env, jclass cls, jintArray input, jint inputLen,
        jobjectArray prevWords, jobjectArray prevWordsInfo, jintArray prevSpaceCounts, jbooleanArray prevWordsType,
        jintArray outCount, jintArray outWords, jintArray outScores, jintArray outTexts, jintArray outExtras,
        jbooleanArray flagPrimary, jbooleanArray flagSecondary, jlong ptr) {
    EmojiData *e = (EmojiData *) (intptr_t) ptr;
    Results rs;
    memset(&rs, 0, sizeof(rs));
    rs.max = slotCount(env, outWords, outScores);
    Str typed = fromJavaInts(env, input, inputLen > 0 ? inputLen : 0);
    EmojiData *saved = lastEmoji;
    lastEmoji = e;
    if (e && rs.max > 0) findEmoji(typed.cp, typed.len, &rs);
    lastEmoji = saved;
    qsort(rs.r, rs.count, sizeof(Result), cmpResult);
    for (int k = 0; k < rs.count; k++) {
        putSlot(env, outWords, k, rs.r[k].word.cp, rs.r[k].word.len);
        putSlot(env, outTexts, k, typed.cp, typed.len);
        putSlot(env, outExtras, k, NULL, 0);
        putInt(env, outScores, k, rs.r[k].score);
        putBool(env, flagPrimary, k, 0);
        putBool(env, flagSecondary, k, 0);
    }
    putInt(env, outCount, 0, rs.count);
    freeResults(&rs);
    free(typed.cp);
}

JNIEXPORT void JNICALL EM(getEmoijSuggestionsNative)(JNIEnv *env, jclass cls, jintArray input, jint inputLen,
        jobjectArray prevWords, jobjectArray prevWordsInfo, jintArray prevSpaceCounts, jbooleanArray prevWordsType,
        jintArray outCount, jintArray outWords, jintArray outScores, jintArray outTexts, jintArray outExtras,
        jbooleanArray flagPrimary, jbooleanArray flagSecondary, jlong ptr) {
    pthread_mutex_lock(&listLock);
    em_getEmoijSuggestionsNative(env, cls, input, inputLen, prevWords, prevWordsInfo, prevSpaceCounts, prevWordsType, outCount, outWords, outScores, outTexts, outExtras, flagPrimary, flagSecondary, ptr);
    pthread_mutex_unlock(&listLock);
}

JNIEXPORT void JNICALL EM(feedbackPickedEmojiNative)(JNIEnv *env, jclass cls, jintArray emoji, jint count) {
    bd_feedbackPickedEmojiNative(env, cls, emoji, count);
}

/* picked emoji, one a line, most recent last */
static void em_loadEmojiTimestampFromFileNative(JNIEnv *env, jclass cls, jstring path) {
    free(emojiTimestampPath);
    emojiTimestampPath = utf8FromJava(env, path);
    long n = 0;
    unsigned char *buf = readRegion(emojiTimestampPath, 0, 0, &n);
    if (!buf) return;
    listClear(&pickedEmoji);
    int *cp = malloc(sizeof(int) * (n + 1));
    long start = 0;
    for (long i = 0; i <= n; i++) {
        if (i == n || buf[i] == '\n') {
            int len = utf8Decode(buf + start, (int) (i - start), cp);
            if (len > 0) listAdd(&pickedEmoji, cp, len);
            start = i + 1;
        }
    }
    free(cp);
    free(buf);
}

JNIEXPORT void JNICALL EM(loadEmojiTimestampFromFileNative)(JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&listLock);
    em_loadEmojiTimestampFromFileNative(env, cls, path);
    pthread_mutex_unlock(&listLock);
}

static void em_writeEmojiTimestampToFileNative(JNIEnv *env, jclass cls) {
    if (!emojiTimestampPath) return;
    FILE *f = fopen(emojiTimestampPath, "wb");
    if (!f) return;
    for (int i = 0; i < pickedEmoji.count; i++) {
        utf8Put(f, pickedEmoji.items[i].cp, pickedEmoji.items[i].len);
        fputc('\n', f);
    }
    fclose(f);
}

JNIEXPORT void JNICALL EM(writeEmojiTimestampToFileNative)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&listLock);
    em_writeEmojiTimestampToFileNative(env, cls);
    pthread_mutex_unlock(&listLock);
}

/* ---------------------------------------------------------------- BlacklistMapper */

#define BL(name) Java_com_quadeno_inputmethod_labankey_BlacklistMapper_##name

JNIEXPORT jlong JNICALL BL(createBlacklistMapperNative)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &blacklist;
}

static void bl_clearBlacklistNative(JNIEnv *env, jclass cls) {
    listClear(&blacklist);
}

JNIEXPORT void JNICALL BL(clearBlacklistNative)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&listLock);
    bl_clearBlacklistNative(env, cls);
    pthread_mutex_unlock(&listLock);
}

/* the words back to back; lengths say where each ends */
static void bl_addBlacklistNative(JNIEnv *env, jclass cls, jintArray data, jintArray lengths, jint count) {
    int total = data ? (*env)->GetArrayLength(env, data) : 0;
    int nl = lengths ? (*env)->GetArrayLength(env, lengths) : 0;
    if (count > nl) count = nl;
    int *cp = malloc(sizeof(int) * (total + 1));
    int *len = malloc(sizeof(int) * (count + 1));
    if (total) (*env)->GetIntArrayRegion(env, data, 0, total, (jint *) cp);
    if (count) (*env)->GetIntArrayRegion(env, lengths, 0, count, (jint *) len);
    int at = 0;
    for (int i = 0; i < count && at + len[i] <= total; i++) {
        if (len[i] > 0) listAdd(&blacklist, cp + at, len[i]);
        at += len[i];
    }
    free(cp);
    free(len);
}

JNIEXPORT void JNICALL BL(addBlacklistNative)(JNIEnv *env, jclass cls, jintArray data, jintArray lengths, jint count) {
    pthread_mutex_lock(&listLock);
    bl_addBlacklistNative(env, cls, data, lengths, count);
    pthread_mutex_unlock(&listLock);
}

static void bl_addBlackWordNative(JNIEnv *env, jclass cls, jintArray codePoints, jint length,
        jboolean asUser) {
    Str w = fromJavaInts(env, codePoints, length);
    if (w.len > 0) {
        for (int i = 0; i < w.len; i++) w.cp[i] = vn_lower(w.cp[i]);
        StrList *l = asUser ? &userBlacklist : &blacklist;
        if (!listHasLower(l, w.cp, w.len)) listAdd(l, w.cp, w.len);
    }
    free(w.cp);
}

JNIEXPORT void JNICALL BL(addBlackWordNative)(JNIEnv *env, jclass cls, jintArray codePoints, jint length,
        jboolean asUser) {
    pthread_mutex_lock(&listLock);
    bl_addBlackWordNative(env, cls, codePoints, length, asUser);
    pthread_mutex_unlock(&listLock);
}

/* the user's words, one a line (UTF-8) */
static void bl_initUserBlacklistNative(JNIEnv *env, jclass cls, jstring path) {
    free(userBlacklistPath);
    userBlacklistPath = utf8FromJava(env, path);
    listClear(&userBlacklist);
    long n = 0;
    unsigned char *buf = readRegion(userBlacklistPath, 0, 0, &n);
    if (!buf) return;
    int *cp = malloc(sizeof(int) * (n + 1));
    long start = 0;
    for (long i = 0; i <= n; i++) {
        if (i == n || buf[i] == '\n') {
            int len = utf8Decode(buf + start, (int) (i - start), cp);
            if (len > 0 && cp[len - 1] == '\r') len--;
            if (len > 0) listAdd(&userBlacklist, cp, len);
            start = i + 1;
        }
    }
    free(cp);
    free(buf);
}

JNIEXPORT void JNICALL BL(initUserBlacklistNative)(JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&listLock);
    bl_initUserBlacklistNative(env, cls, path);
    pthread_mutex_unlock(&listLock);
}

static void bl_writeUserBlacklistNative(JNIEnv *env, jclass cls, jstring path) {
    char *p = utf8FromJava(env, path);
    FILE *f = fopen(p, "wb");
    free(p);
    if (!f) return;
    for (int i = 0; i < userBlacklist.count; i++) {
        utf8Put(f, userBlacklist.items[i].cp, userBlacklist.items[i].len);
        fputc('\n', f);
    }
    fclose(f);
}

JNIEXPORT void JNICALL BL(writeUserBlacklistNative)(JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&listLock);
    bl_writeUserBlacklistNative(env, cls, path);
    pthread_mutex_unlock(&listLock);
}

/* ---------------------------------------------------------------- TeencodeMapper */

#define TC(name) Java_com_quadeno_inputmethod_labankey_TeencodeMapper_##name

JNIEXPORT jlong JNICALL TC(createTeencodeMapperNative)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &teencodes;
}

static void tc_clearTeencodeNative(JNIEnv *env, jclass cls) {
    pairClear(&teencodes);
    pairClear(&teencodeEmoji);
}

JNIEXPORT void JNICALL TC(clearTeencodeNative)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&listLock);
    tc_clearTeencodeNative(env, cls);
    pthread_mutex_unlock(&listLock);
}

static void addPairLine(JNIEnv *env, PairList *l, jintArray codePoints, jint length) {
    Str line = fromJavaInts(env, codePoints, length);
    const int *a, *b;
    int al, bl;
    if (splitPair(line.cp, line.len, &a, &al, &b, &bl)) pairAdd(l, a, al, b, bl);
    free(line.cp);
}

/* "teencode<TAB>word" (or "teencode : word") */
static void tc_addTeencodeNative(JNIEnv *env, jclass cls, jintArray codePoints, jint length) {
    addPairLine(env, &teencodes, codePoints, length);
}

JNIEXPORT void JNICALL TC(addTeencodeNative)(JNIEnv *env, jclass cls, jintArray codePoints, jint length) {
    pthread_mutex_lock(&listLock);
    tc_addTeencodeNative(env, cls, codePoints, length);
    pthread_mutex_unlock(&listLock);
}

/* "word<TAB>emoji" (or "word : emoji") */
static void tc_addTeencodeForEmojiNative(JNIEnv *env, jclass cls, jintArray codePoints, jint length) {
    addPairLine(env, &teencodeEmoji, codePoints, length);
}

JNIEXPORT void JNICALL TC(addTeencodeForEmojiNative)(JNIEnv *env, jclass cls, jintArray codePoints, jint length) {
    pthread_mutex_lock(&listLock);
    tc_addTeencodeForEmojiNative(env, cls, codePoints, length);
    pthread_mutex_unlock(&listLock);
}
