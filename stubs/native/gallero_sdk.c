/*
 * Stand-in for the scanning SDK's native library (libgallero_sdk), which can't be had: the native
 * methods of io.gallero.sdk.core.contourdetector.ContourDetector, the ones on the app's scan path.
 * A detector is a handle that takes any settings and detects nothing: every frame and image
 * answers DetectionResult.ERROR_NOTHING_DETECTED, with an empty polygon, no lines and a score of 0.
 * Built by the Maven build with the machine's gcc into target/native (see pom.xml).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(name) Java_io_gallero_sdk_core_contourdetector_ContourDetector_##name

static jobject nothingDetected(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "io/gallero/sdk/core/contourdetector/DetectionResult");
    jfieldID field = (*env)->GetStaticFieldID(env, cls, "ERROR_NOTHING_DETECTED",
                                              "Lio/gallero/sdk/core/contourdetector/DetectionResult;");
    return (*env)->GetStaticObjectField(env, cls, field);
}

static jobject emptyList(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return (*env)->NewObject(env, cls, init);
}

JNIEXPORT jlong JNICALL FN(ctor)(JNIEnv *env, jobject self, jstring modelPath) {
    /* a non-zero handle: 0 would tell the Java side that creation failed */
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT void JNICALL FN(dtor)(JNIEnv *env, jobject self, jlong ptr) {
    free((void *) (intptr_t) ptr);
}

JNIEXPORT jobject JNICALL FN(detectNV21)(JNIEnv *env, jobject self, jlong ptr, jbyteArray data, jint w, jint h) {
    return nothingDetected(env);
}

JNIEXPORT jobject JNICALL FN(detect)(JNIEnv *env, jobject self, jlong ptr, jobject bitmap) {
    return nothingDetected(env);
}

JNIEXPORT jobject JNICALL FN(getPolygon)(JNIEnv *env, jobject self, jlong ptr) {
    return emptyList(env);
}

JNIEXPORT jobject JNICALL FN(getPolygonF)(JNIEnv *env, jobject self, jlong ptr) {
    return emptyList(env);
}

JNIEXPORT jdouble JNICALL FN(getDetectionScore)(JNIEnv *env, jobject self, jlong ptr) {
    return 0.0;
}

JNIEXPORT jobject JNICALL FN(getVerticalLines)(JNIEnv *env, jobject self, jlong ptr) {
    return emptyList(env);
}

JNIEXPORT jobject JNICALL FN(getHorizontalLines)(JNIEnv *env, jobject self, jlong ptr) {
    return emptyList(env);
}

JNIEXPORT void JNICALL FN(setAcceptedAngleScore)(JNIEnv *env, jobject self, jlong ptr, jdouble score) {
}

JNIEXPORT void JNICALL FN(setAcceptedSizeScore)(JNIEnv *env, jobject self, jlong ptr, jdouble score) {
}

JNIEXPORT void JNICALL FN(setRequiredAspectRatios)(JNIEnv *env, jobject self, jlong ptr, jobject ratios) {
}

JNIEXPORT void JNICALL FN(setRectOfInterest)(JNIEnv *env, jobject self, jlong ptr, jdouble x, jdouble y, jdouble w, jdouble h) {
}

JNIEXPORT void JNICALL FN(resetPolygonHistory)(JNIEnv *env, jobject self, jlong ptr) {
}
