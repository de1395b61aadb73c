/* Stand-in for the native engine libvitart: records every JNI call of GameActivity to the
 * log named by "--log" instead of running a game. Never calls back into Java. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_bririfen_gowcollection_GameActivity_##name
extern char **environ;

static pthread_mutex_t trava = PTHREAD_MUTEX_INITIALIZER;
static FILE *logf;
static char pendente[8192]; /* lines recorded before nativeStart knew the log */
static size_t npend;

/* Caller holds the lock. Writes to the log, or keeps the line until the log is known. */
static void linha(const char *fmt, ...) {
    char buf[2048];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(buf, sizeof buf - 1, fmt, ap);
    va_end(ap);
    if (n < 0) return;
    if ((size_t)n > sizeof buf - 2) n = sizeof buf - 2;
    buf[n++] = '\n';
    buf[n] = 0;
    if (logf) { fputs(buf, logf); fflush(logf); }
    else if (npend + n < sizeof pendente) { memcpy(pendente + npend, buf, n); npend += n; }
}

#define REGISTRA(...) do { pthread_mutex_lock(&trava); linha(__VA_ARGS__); \
                           pthread_mutex_unlock(&trava); } while (0)

JNIEXPORT void FN(nativeSetenv)(JNIEnv *e, jclass c, jstring k, jstring v) {
    if (!k || !v) return;
    const char *ck = (*e)->GetStringUTFChars(e, k, NULL);
    const char *cv = (*e)->GetStringUTFChars(e, v, NULL);
    pthread_mutex_lock(&trava);
    if (ck && cv) setenv(ck, cv, 1);
    pthread_mutex_unlock(&trava);
    if (ck) (*e)->ReleaseStringUTFChars(e, k, ck);
    if (cv) (*e)->ReleaseStringUTFChars(e, v, cv);
}

JNIEXPORT void FN(nativeStart)(JNIEnv *e, jclass c, jobjectArray args, jstring salvar) {
    jsize n = args ? (*e)->GetArrayLength(e, args) : 0;
    pthread_mutex_lock(&trava);
    if (logf) { fclose(logf); logf = NULL; } /* each start writes to its own --log */
    for (jsize i = 0; i + 1 < n && !logf; i++) { /* find the file after "--log" */
        jstring a = (*e)->GetObjectArrayElement(e, args, i);
        const char *s = a ? (*e)->GetStringUTFChars(e, a, NULL) : NULL;
        if (s && strcmp(s, "--log") == 0) {
            jstring p = (*e)->GetObjectArrayElement(e, args, i + 1);
            const char *cp = p ? (*e)->GetStringUTFChars(e, p, NULL) : NULL;
            if (cp) { logf = fopen(cp, "a"); (*e)->ReleaseStringUTFChars(e, p, cp); }
            if (p) (*e)->DeleteLocalRef(e, p);
        }
        if (s) (*e)->ReleaseStringUTFChars(e, a, s);
        if (a) (*e)->DeleteLocalRef(e, a);
    }
    linha("start");
    for (jsize i = 0; i < n; i++) {
        jstring a = (*e)->GetObjectArrayElement(e, args, i);
        const char *s = a ? (*e)->GetStringUTFChars(e, a, NULL) : NULL;
        linha("arg %s", s ? s : "(null)");
        if (s) (*e)->ReleaseStringUTFChars(e, a, s);
        if (a) (*e)->DeleteLocalRef(e, a);
    }
    const char *cs = salvar ? (*e)->GetStringUTFChars(e, salvar, NULL) : NULL;
    linha("save %s", cs ? cs : "(null)");
    if (cs) (*e)->ReleaseStringUTFChars(e, salvar, cs);
    for (char **v = environ; v && *v; v++)
        if (strncmp(*v, "VITART_", 7) == 0) linha("env %s", *v);
    if (logf && npend) { fwrite(pendente, 1, npend, logf); fflush(logf); npend = 0; }
    pthread_mutex_unlock(&trava);
}

JNIEXPORT void FN(nativeSurface)(JNIEnv *e, jclass c, jobject s) { REGISTRA("surface %d", s != NULL); }
JNIEXPORT void FN(nativeSurfaceSize)(JNIEnv *e, jclass c, jint w, jint h) { REGISTRA("surfacesize %d %d", w, h); }
JNIEXPORT void FN(nativeVisible)(JNIEnv *e, jclass c, jboolean on) { REGISTRA("visible %d", on ? 1 : 0); }
JNIEXPORT void FN(nativePad)(JNIEnv *e, jclass c, jint b, jint lx, jint ly, jint rx, jint ry, jint modo) {
    REGISTRA("pad %d %d %d %d %d %d", b, lx, ly, rx, ry, modo);
}
JNIEXPORT void FN(nativeTouch)(JNIEnv *e, jclass c, jboolean baixo, jfloat x, jfloat y) {
    REGISTRA("touch %d %.3f %.3f", baixo ? 1 : 0, (double)x, (double)y);
}
JNIEXPORT void FN(nativeKey)(JNIEnv *e, jclass c, jint vk, jboolean baixo) { REGISTRA("key %d %d", vk, baixo ? 1 : 0); }
JNIEXPORT void FN(nativeRefreshRate)(JNIEnv *e, jclass c, jint hz) { REGISTRA("refreshrate %d", hz); }
JNIEXPORT void FN(nativeTrophyTop)(JNIEnv *e, jclass c, jfloat y) { REGISTRA("trophytop %.3f", (double)y); }
JNIEXPORT jboolean FN(nativeTrophyTouch)(JNIEnv *e, jclass c, jint x, jint y) { return JNI_FALSE; }
