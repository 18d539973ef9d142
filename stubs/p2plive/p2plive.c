/*
 * STAND-IN for libp2plive, the native P2P engine of cn.tordarel.p2plive, which can't be had.
 * It implements the natives that the library calls: there is no tracker to reach (the library
 * sends the tracker in its command URLs itself), and both ports are those of the engine's local
 * HTTP service, whose stand-in (stubs/java/stubs/P2PEngine.java)
 * sets the system property p2plive.port. Built by the pom with gcc against the JDK's headers.
 */
#include <jni.h>
#include <stdlib.h>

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
