/*
 * Stand-in for the missing native engine (libjni_labanime): the keyboard natives. ProximityInfo
 * keeps the key rectangles so the dictionary can tell neighbouring keys; the gesture detector is a
 * plain stand-in that is ready at once and never predicts a word; KeyCorrection makes no
 * correction (the touched key stays).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "labanime.h"

static int *copyInts(JNIEnv *env, jintArray a, int n) {
    int *p = calloc(n > 0 ? n : 1, sizeof(int));
    if (a != NULL && n > 0) {
        int len = (*env)->GetArrayLength(env, a);
        (*env)->GetIntArrayRegion(env, a, 0, n < len ? n : len, (jint *) p);
    }
    return p;
}

JNIEXPORT jlong JNICALL Java_com_android_inputmethod_keyboard_ProximityInfo_setProximityInfoNative(
        JNIEnv *env, jclass cls, jstring locale, jint displayWidth, jint displayHeight, jint gridWidth,
        jint gridHeight, jint mostCommonKeyWidth, jint mostCommonKeyHeight, jintArray proximityChars,
        jint keyCount, jintArray xs, jintArray ys, jintArray ws, jintArray hs, jintArray codes,
        jfloatArray sweetXs, jfloatArray sweetYs, jfloatArray sweetRadii) {
    ProxInfo *p = calloc(1, sizeof(ProxInfo));
    p->keyCount = keyCount > 0 ? keyCount : 0;
    p->mostCommonKeyWidth = mostCommonKeyWidth;
    p->mostCommonKeyHeight = mostCommonKeyHeight;
    p->x = copyInts(env, xs, p->keyCount);
    p->y = copyInts(env, ys, p->keyCount);
    p->w = copyInts(env, ws, p->keyCount);
    p->h = copyInts(env, hs, p->keyCount);
    p->code = copyInts(env, codes, p->keyCount);
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL Java_com_android_inputmethod_keyboard_ProximityInfo_releaseProximityInfoNative(
        JNIEnv *env, jclass cls, jlong ptr) {
    ProxInfo *p = (ProxInfo *) (intptr_t) ptr;
    if (p == NULL) return;
    free(p->x);
    free(p->y);
    free(p->w);
    free(p->h);
    free(p->code);
    free(p);
}

static int keyIndex(const ProxInfo *p, int c) {
    int lc = vn_fold(c);
    for (int i = 0; i < p->keyCount; i++) {
        if (p->code[i] == c || vn_fold(p->code[i]) == lc) return i;
    }
    return -1;
}

int prox_near(const ProxInfo *p, int a, int b) {
    if (vn_fold(a) == vn_fold(b)) return 1;
    if (p == NULL) return 0;
    int i = keyIndex(p, a), j = keyIndex(p, b);
    if (i < 0 || j < 0) return 0;
    /* centres no further apart than 1.5 key widths across and 1.2 key heights down */
    long dx = (long) (p->x[i] * 2 + p->w[i]) - (p->x[j] * 2 + p->w[j]);
    long dy = (long) (p->y[i] * 2 + p->h[i]) - (p->y[j] * 2 + p->h[j]);
    long kw = p->mostCommonKeyWidth > 0 ? p->mostCommonKeyWidth : p->w[i];
    long kh = p->mostCommonKeyHeight > 0 ? p->mostCommonKeyHeight : p->h[i];
    if (dx < 0) dx = -dx;
    if (dy < 0) dy = -dy;
    return dx <= 3 * kw && dy <= (12 * kh) / 5 && !(dx > 2 * kw && dy > kh);
}

/* KeyCorrection: no correction, the touched key's code comes back; the options are kept */
static int correctionOptions[5];

JNIEXPORT void JNICALL Java_com_quadeno_inputmethod_labankey_KeyCorrection_setOptions(
        JNIEnv *env, jclass cls, jint inputMethod, jint enhancedTelex, jint spellCheck, jint quickPrefix,
        jint quickSuffix) {
    correctionOptions[0] = inputMethod;
    correctionOptions[1] = enhancedTelex;
    correctionOptions[2] = spellCheck;
    correctionOptions[3] = quickPrefix;
    correctionOptions[4] = quickSuffix;
}

JNIEXPORT jint JNICALL Java_com_quadeno_inputmethod_labankey_KeyCorrection_computeCorrection(
        JNIEnv *env, jclass cls, jlong proximityInfo, jint x, jint y, jint code, jintArray codePoints,
        jint count, jlong eventTime) {
    return code;
}

/* GestureDetector: ready at once, never a gesture word */
#define GD(name) Java_com_android_inputmethod_keyboard_internal_GestureDetector_##name

JNIEXPORT jint JNICALL GD(initNative)(JNIEnv *env, jobject self, jobject assets, jint mode) { return 1; }
JNIEXPORT void JNICALL GD(clearOldGesturePathDataNative)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GD(startProvideAssetNative)(JNIEnv *env, jobject self, jlong dict, jboolean pinned,
        jobjectArray nodeBuffers, jbooleanArray nodeFlags) {}
JNIEXPORT void JNICALL GD(addPointNative)(JNIEnv *env, jobject self, jint x, jint y, jint time) {}
JNIEXPORT void JNICALL GD(addDensityNative)(JNIEnv *env, jobject self, jint w, jint h) {}
JNIEXPORT void JNICALL GD(initGestureKeyboardInfoNative)(JNIEnv *env, jobject self, jstring name) {}
JNIEXPORT void JNICALL GD(initGestureKeyboardInfoInMemNative)(JNIEnv *env, jobject self, jbyteArray name) {}
JNIEXPORT void JNICALL GD(forceReloadPathNative)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GD(forceReloadDetectorNative)(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL GD(getOriginKeyHeightNative)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL GD(setConfigDiffNative)(JNIEnv *env, jobject self, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL GD(loadCrashlyticsNative)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GD(getFullPredictedWordNative)(JNIEnv *env, jobject self, jlong dict,
        jintArray header, jintArray words) {
    if (header != NULL && (*env)->GetArrayLength(env, header) > 0) {
        jint zero = 0;
        (*env)->SetIntArrayRegion(env, header, 0, 1, &zero);
    }
}
JNIEXPORT void JNICALL GD(deleteUserHistoryNative)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GD(setDeleteHistoryWordFlagNative)(JNIEnv *env, jobject self, jint flag) {}
JNIEXPORT void JNICALL GD(clearGestureNative)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL GD(setGestureDirNative)(JNIEnv *env, jobject self, jstring dir) {}
JNIEXPORT void JNICALL GD(enableGestureCompoundNative)(JNIEnv *env, jobject self, jint flag) {}
JNIEXPORT void JNICALL GD(callOnBusyEngineNative)(JNIEnv *env, jobject self, jint msg) {}
JNIEXPORT void JNICALL GD(setFilePathNative)(JNIEnv *env, jobject self, jstring dir) {}
JNIEXPORT void JNICALL GD(setFlagWriteFileNative)(JNIEnv *env, jobject self, jint message) {}
JNIEXPORT void JNICALL GD(callClearResourcesNative)(JNIEnv *env, jobject self) {}
