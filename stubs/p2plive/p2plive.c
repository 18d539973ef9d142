/*
 * STAND-IN for libp2plive, the native P2P engine of cn.tordarel.p2plive, which can't be had.
 * It implements the natives that the library calls: there is no tracker to reach (the library
 * sends the tracker in its command URLs itself), and both ports are those of the engine's local
 * HTTP service, whose stand-in (stubs/live/java/stubs/P2PEngine.java)
 * sets the system property p2plive.port; a dlbt URI's cid is read as the stand-ins' data writes
 * it, dlbt://live/<cid>. Built by the pom with gcc against the JDK's headers.
 */
#include <jni.h>
#include <ctype.h>
#include <stdlib.h>
#include <string.h>

/* The port in the system property p2plive.port, or -1 */
static jint service_port(JNIEnv *env)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "p2plive.port"));
    if (value == NULL) return -1;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jint port = atoi(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return port;
}

JNIEXPORT jint JNICALL Java_cn_tordarel_p2plive_P2PLiveModule_setTrackerInfo(JNIEnv *env, jclass cls, jstring ip, jint port)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_cn_tordarel_p2plive_P2PLiveModule_getLocalHlsSrvPort(JNIEnv *env, jclass cls)
{
    return service_port(env);
}

JNIEXPORT jint JNICALL Java_cn_tordarel_p2plive_P2PLiveModule_getHttpSrvPort(JNIEnv *env, jobject self)
{
    return service_port(env);
}

/* dlbt://live/<cid>: the cid; anything else -1 */
JNIEXPORT jint JNICALL Java_cn_tordarel_p2plive_P2PLiveModule_parseCidFromDlbtUri(JNIEnv *env, jobject self, jstring uri)
{
    static const char prefix[] = "dlbt://live/";
    if (uri == NULL) return -1;
    const char *chars = (*env)->GetStringUTFChars(env, uri, NULL);
    jint cid = -1;
    if (strncmp(chars, prefix, strlen(prefix)) == 0 && isdigit((unsigned char) chars[strlen(prefix)]))
        cid = (jint) strtol(chars + strlen(prefix), NULL, 10);
    (*env)->ReleaseStringUTFChars(env, uri, chars);
    return cid;
}
