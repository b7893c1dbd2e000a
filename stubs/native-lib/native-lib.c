/*
 * Stand-in for the app's own native library "native-lib" (its source is not in the tree), which
 * WhitelabelApplication loads and Helper.stringFromJNI calls. It holds no string of the app:
 * stringFromJNI(key) returns the value of the system property "native-lib.<key>" that the run
 * sets, or "" when the run sets none. The build compiles it with gcc to target/native.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ralvotor_whitelabel_other_helper_Helper_stringFromJNI(JNIEnv *env, jclass clazz, jstring key)
{
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");

    jstring name = (jstring) (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, "native-lib."), concat, key);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name, (*env)->NewStringUTF(env, ""));
}
