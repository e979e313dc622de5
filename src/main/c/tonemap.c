/*
 * libtonemap: the native half of com.calmezo.camera.utils.TonemapTools (JNI).
 *
 * Every base curve is numPoints samples y(x) at x = i / (numPoints - 1) over 0..1, rising from
 * 0 to 1:
 *   linear       y = x
 *   gamma g      y = x^(1 / g)
 *   sRGB         y = 12.92 x up to 0.0031308, else 1.055 x^(1 / 2.4) - 0.055
 *   square root  y = sqrt(x)
 *   log          y = log2(1 + k x) / log2(1 + k), k = 2^stops - 1: V2 (8-bit) holds 8 stops,
 *                V3 (10-bit) 12
 *   flat         a low-contrast curve: halfway between sRGB and the log curve of its version
 *   dynamic      a contrast S-curve: sRGB pulled halfway toward its smoothstep s^2 (3 - 2 s)
 *
 * A tone map curve is a base curve remapped (black and white points stretch the output, the mid
 * point bends it by the power that sends 0.5 to midPoint, linearity blends it toward y = x), then
 * lifted at the low end by shadowBoost * y (1 - y)^2 and at the high end by
 * highlightBoost * y^2 (1 - y), kept in 0..1, and laid out as the (in, out) pairs a Camera2
 * TonemapCurve takes.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

static double position(int i, int n) {
    return n > 1 ? (double) i / (n - 1) : 0.0;
}

static double clamp01(double v) {
    return v < 0.0 ? 0.0 : (v > 1.0 ? 1.0 : v);
}

static double linear(double x, double arg) { return x; }

static double gamma_curve(double x, double gamma) { return pow(x, 1.0 / gamma); }

static double srgb(double x, double arg) {
    return x <= 0.0031308 ? 12.92 * x : 1.055 * pow(x, 1.0 / 2.4) - 0.055;
}

static double square_root(double x, double arg) { return sqrt(x); }

static double log_curve(double x, double stops) {
    double k = pow(2.0, stops) - 1.0;
    return log2(1.0 + k * x) / log2(1.0 + k);
}

static double flat(double x, double stops) { return 0.5 * (srgb(x, 0) + log_curve(x, stops)); }

static double dynamic(double x, double arg) {
    double s = srgb(x, 0);
    return 0.5 * (s + s * s * (3.0 - 2.0 * s));
}

static jdoubleArray sample(JNIEnv *env, jint n, double (*curve)(double, double), double arg) {
    jdoubleArray out = (*env)->NewDoubleArray(env, n);
    double *values = malloc(sizeof(double) * (n > 0 ? n : 1));
    for (int i = 0; i < n; i++) values[i] = curve(position(i, n), arg);
    (*env)->SetDoubleArrayRegion(env, out, 0, n, values);
    free(values);
    return out;
}

static void tone_remap(double *y, int n, double black, double mid, double white, double linearity) {
    double power = log(mid) / log(0.5);
    for (int i = 0; i < n; i++) {
        double v = pow(clamp01((y[i] - black) / (white - black)), power);
        y[i] = v + (position(i, n) - v) * linearity;
    }
}

static void shadow_and_highlight(double *y, int n, double shadow, double highlight) {
    for (int i = 0; i < n; i++) {
        double v = y[i];
        y[i] = clamp01(v + shadow * v * (1.0 - v) * (1.0 - v) + highlight * v * v * (1.0 - v));
    }
}

static jfloatArray pairs(JNIEnv *env, const double *y, int n) {
    jfloatArray out = (*env)->NewFloatArray(env, 2 * n);
    float *points = malloc(sizeof(float) * 2 * (n > 0 ? n : 1));
    for (int i = 0; i < n; i++) {
        points[2 * i] = (float) position(i, n);
        points[2 * i + 1] = (float) y[i];
    }
    (*env)->SetFloatArrayRegion(env, out, 0, 2 * n, points);
    free(points);
    return out;
}

static double *copy_in(JNIEnv *env, jdoubleArray input, int *n) {
    *n = (*env)->GetArrayLength(env, input);
    double *y = malloc(sizeof(double) * (*n > 0 ? *n : 1));
    (*env)->GetDoubleArrayRegion(env, input, 0, *n, y);
    return y;
}

static jdoubleArray copy_out(JNIEnv *env, double *y, int n) {
    jdoubleArray out = (*env)->NewDoubleArray(env, n);
    (*env)->SetDoubleArrayRegion(env, out, 0, n, y);
    free(y);
    return out;
}

static jfloatArray tonemap(JNIEnv *env, jdoubleArray input, jfloat shadow, jfloat highlight, jfloat linearity,
                           jfloat black, jfloat mid, jfloat white) {
    int n;
    double *y = copy_in(env, input, &n);
    tone_remap(y, n, black, mid, white, linearity);
    shadow_and_highlight(y, n, shadow, highlight);
    jfloatArray out = pairs(env, y, n);
    free(y);
    return out;
}

#define CURVE(name, curve, arg) \
    JNIEXPORT jdoubleArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_##name(JNIEnv *env, jobject self, jint n) { \
        return sample(env, n, curve, arg); \
    }

CURVE(genDynamicCurve, dynamic, 0)
CURVE(genFlatV2Curve, flat, 8)
CURVE(genFlatV3Curve, flat, 12)
CURVE(genLogV2Curve, log_curve, 8)
CURVE(genLogV3Curve, log_curve, 12)
CURVE(genLinearCurve, linear, 0)
CURVE(genSRGBCurve, srgb, 0)
CURVE(genSquareRootCurve, square_root, 0)

JNIEXPORT jdoubleArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_genGammaCurve(
        JNIEnv *env, jobject self, jint n, jfloat gamma) {
    return sample(env, n, gamma_curve, gamma);
}

JNIEXPORT jfloatArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_genTonemapCurve(
        JNIEnv *env, jobject self, jdoubleArray input, jfloat shadow, jfloat highlight, jfloat linearity,
        jfloat black, jfloat mid, jfloat white) {
    return tonemap(env, input, shadow, highlight, linearity, black, mid, white);
}

JNIEXPORT jfloatArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_modifyTonemapCurve(
        JNIEnv *env, jobject self, jdoubleArray input, jfloat shadow, jfloat highlight, jfloat linearity,
        jfloat black, jfloat mid, jfloat white) {
    return tonemap(env, input, shadow, highlight, linearity, black, mid, white);
}

JNIEXPORT jfloatArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_curve2Tonemap(
        JNIEnv *env, jobject self, jdoubleArray input) {
    int n;
    double *y = copy_in(env, input, &n);
    jfloatArray out = pairs(env, y, n);
    free(y);
    return out;
}

JNIEXPORT jdoubleArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_applyToneRemap(
        JNIEnv *env, jobject self, jdoubleArray input, jfloat black, jfloat mid, jfloat white, jfloat linearity) {
    int n;
    double *y = copy_in(env, input, &n);
    tone_remap(y, n, black, mid, white, linearity);
    return copy_out(env, y, n);
}

JNIEXPORT jdoubleArray JNICALL Java_com_calmezo_camera_utils_TonemapTools_applyShadowAndHighlight(
        JNIEnv *env, jobject self, jdoubleArray input, jfloat shadow, jfloat highlight) {
    int n;
    double *y = copy_in(env, input, &n);
    shadow_and_highlight(y, n, shadow, highlight);
    return copy_out(env, y, n);
}
