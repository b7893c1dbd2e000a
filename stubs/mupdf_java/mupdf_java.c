/*
 * Stand-in for MuPDF's native library "mupdf_java" (libmupdf_java.so), which
 * ViewerSettings.loadMupdfLibrary loads before the viewer reads issues in its HD (PDF) mode. It holds
 * nothing of MuPDF: loading it only tells the viewer that a renderer is there, and the Java stand-in
 * com.artifex.mupdfdemo.MuPDFCore does the work. The build compiles it with gcc to target/native.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
