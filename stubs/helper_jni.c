/*
 * Stand-in for the maker's native library, which can't be had here. The Maven
 * build compiles it into target/native/lib.so, the file that the JVM maps the
 * library's hidden (blank) name to. It backs shell.common.HelperJNI.o0o0Oo0:
 * op 7 clears what was written, op 10 stores the fingerprint that
 * FingerprintWriter writes (a byte[]), op 12 returns it as a byte[];
 * any other op returns null.
 */
#include <jni.h>
#include <stdlib.h>

static jbyte *stored;
static jsize storedLength;

JNIEXPORT jobject JNICALL Java_cn_zenbedex_android_shell_common_HelperJNI_o0o0Oo0(
        JNIEnv *env, jclass cls, jint op, jobject arg) {
    jbyteArray result;
    switch (op) {
    case 7:
        free(stored);
        stored = NULL;
        storedLength = 0;
        return NULL;
    case 10:
        free(stored);
        stored = NULL;
        storedLength = 0;
        if (arg != NULL) {
            storedLength = (*env)->GetArrayLength(env, (jbyteArray) arg);
            stored = malloc(storedLength > 0 ? storedLength : 1);
            (*env)->GetByteArrayRegion(env, (jbyteArray) arg, 0, storedLength, stored);
        }
        return NULL;
    case 12:
        if (stored == NULL) {
            return NULL;
        }
        result = (*env)->NewByteArray(env, storedLength);
        (*env)->SetByteArrayRegion(env, result, 0, storedLength, stored);
        return result;
    default:
        return NULL;
    }
}
