package com.calmezo.camera.utils

import android.util.Range
import kotlin.math.abs
import kotlin.math.log
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Unit range, used as r1 or r2 for rescale.
 */
val SCALAR_RANGE = Range(0.0f, 1.0f)

/** Rescales from r1 to r2 */
fun rescale(r1: Range<Float>, r2: Range<Float>, value: Float): Float {
    // Not clamped, so values outside r1 extrapolate; equal r1 bounds divide by zero. Example: 5 in
    // (0, 10) to (100, 200) gives 150.
    return ((value - r1.lower) / (r1.upper - r1.lower)) *
            (r2.upper - r2.lower) + r2.lower
}

/**
 * Only the first three components are used.
 */
fun rescale(min1: Float, max1: Float, min2: Float, max2: Float, value: FloatArray): FloatArray {
    return floatArrayOf(
        ((value[0] - min1) / (max1 - min1)) * (max2 - min2) + min2,
        ((value[1] - min1) / (max1 - min1)) * (max2 - min2) + min2,
        ((value[2] - min1) / (max1 - min1)) * (max2 - min2) + min2
    )
}

fun rescale(min1: Int, max1: Int, min2: Int, max2: Int, value: Int): Int {
    // Divides in Float to avoid integer truncation, then rounds. Example: 5 in 0..10 to 0..100
    // gives 50.
    return ((value - min1).toFloat() / (max1 - min1) *
            (max2 - min2) + min2).roundToInt()
}

/**
 * If lower > upper, lower wins.
 */
fun clamp(value: Float, lower: Float, upper: Float) = max(lower, min(upper, value))

fun clamp(value: Double, lower: Double, upper: Double) = max(lower, min(upper, value))

fun clamp(value: Int, lower: Int, upper: Int) = max(lower, min(upper, value))

/**
 * Both branches equal a + (b - a) * alpha, and alpha is not clamped. Example: mix(10, 20, 0.25)
 * gives 12.5.
 */
fun mix(a: Float, b: Float, alpha: Float): Float {
    return if (a > b) {
        a - abs(a - b) * alpha
    } else {
        a + abs(a - b) * alpha
    }
}

fun mix(a: Double, b: Double, alpha: Double): Double {
    return if (a > b) {
        a - abs(a - b) * alpha
    } else {
        a + abs(a - b) * alpha
    }
}

fun mix(color1: FloatArray, color2: FloatArray, alpha: Float): FloatArray {
    return floatArrayOf(mix(color1[0], color2[0], alpha),
            mix(color1[1], color2[1], alpha),
            mix(color1[2], color2[2], alpha))
}

/** Linearly interpolates between the first and second vectors.
 *
 * Returns first when alpha = 0.0 and second when alpha = 1.0 */
fun mix(color1: DoubleArray, color2: DoubleArray, alpha: Double): DoubleArray {
    return doubleArrayOf(mix(color1[0], color2[0], alpha),
            mix(color1[1], color2[1], alpha),
            mix(color1[2], color2[2], alpha))
}

/** Returns the dot product of two vectors
 *
 * @param color1 Vector 1
 * @param color2 Vector 2
 * @return Scalar
 */
fun dot(color1: FloatArray, color2: FloatArray): Float {
    return (color1[0] * color2[0] + color1[1] * color2[1] + color1[2] * color2[2])
}

/** Returns the dot product of two vectors
 *
 * @param color1 Vector 1
 * @param color2 Vector 2
 * @return Scalar
 */
fun dot(color1: DoubleArray, color2: DoubleArray): Double {
    return color1[0] * color2[0] + color1[1] * color2[1] + color1[2] * color2[2]
}

/**
 * Returns -Infinity for 0 and NaN for negative input.
 */
fun log2(a: Double): Double {
    return log(a, 2.0)
}

/** Hermite interpolation between two values
 *
 * @param edge0 Beginning of range
 * @param edge1 End of range
 * @param x Value
 */
fun smoothstep(edge0: Double, edge1: Double, x: Double): Double {
    // If edge0 == edge1 this divides by zero; x == edge0 then gives NaN through the clamp.
    val b = clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0)
    // 3b² - 2b³ gives 0 at 0, 0.5 at 0.5 and 1 at 1, with zero slope at both ends.
    return b * b * (3 - 2 * b)
}

/** Quintic interpolation between two values
 *
 * @param edge0 Beginning of range
 * @param edge1 End of range
 * @param x Value
 */
fun smootherstep(edge0: Double, edge1: Double, x: Double): Double {
    val b = clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0)
    // 6b⁵ - 15b⁴ + 10b³ also has zero second derivative at both ends.
    return b * b * b * (b * (b * 6 - 15) + 10)
}

/** Rescales a value from one range to another
 *
 * @param min1 Lower bound of the range to rescale from
 * @param max1 Upper bound of the range to rescale from
 * @param min2 Lower bound of the range to rescale to
 * @param max2 Upper bound of the range to rescale to
 * @param value Value
 */
fun rescale(min1: Double, max1: Double, min2: Double, max2: Double, value: Double): Double {
    return min2 + (max2 - min2) * ((value - min1) / (max1 - min1))
}

/** Rescales a value from one range to another
 *
 * @param min1 Lower bound of the range to rescale from
 * @param max1 Upper bound of the range to rescale from
 * @param min2 Lower bound of the range to rescale to
 * @param max2 Upper bound of the range to rescale to
 * @param value Value
 */
fun rescale(min1: Float, max1: Float, min2: Float, max2: Float, value: Float): Float {
    return min2 + (max2 - min2) * ((value - min1) / (max1 - min1))
}

/** Returns 0.0 when edge > x, otherwise returns 1.0 */
fun step(edge: Double, x: Double) = if (edge > x) 0.0 else 1.0
