/*
 * Stand-in for the missing native engine (libjni_labanime): declarations shared by the stand-in's
 * C files (viet_engine.c, keyboard.c, dictionary.c).
 */
#ifndef LABANIME_H
#define LABANIME_H

/* lower case of a Latin letter, Vietnamese letters included */
int vn_lower(int c);
/* upper case of a Latin letter, Vietnamese letters included */
int vn_upper(int c);
/* the lower-case letter without its tone, marks kept (ế -> ê) */
int vn_untone(int c);
/* the plain lower-case ASCII letter under a Vietnamese letter (ế -> e, đ -> d); others lower-cased */
int vn_fold(int c);

/* a keyboard as ProximityInfo hands it over */
typedef struct {
    int keyCount;
    int mostCommonKeyWidth, mostCommonKeyHeight;
    int *x, *y, *w, *h, *code;
} ProxInfo;

/* 1 when the keys of a and b (code points) touch or are the same key */
int prox_near(const ProxInfo *p, int a, int b);

#endif
