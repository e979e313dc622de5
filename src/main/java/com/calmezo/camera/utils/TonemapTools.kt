/*
 * Builds tone-mapping curves for the camera through native code in the "tonemap" library. Each
 * instance lazily asks the native side for a base curve sampled at the constructor's point count
 * and keeps it for the instance's lifetime. genTonemap picks one cached base curve by enum value
 * and hands it, with shadow, highlight, linearity and black/mid/white-point settings, to the
 * native genTonemapCurve, which returns the final FloatArray. The library loads when the class is
 * initialized, so any external call has its native code bound before it runs.
 */
package com.calmezo.camera.utils

class TonemapTools (
        numPoints: Int) {

    companion object {

        /**
         * Runs once, when the class is initialized, before any instance exists; without this load
         * every external call would throw UnsatisfiedLinkError.
         */
        init {
            System.loadLibrary("tonemap")
        }

    }

    /**
     * Each base curve costs one native call, made on first use and reused after that; Kotlin's
     * default lazy is synchronized, so two threads asking at the same time still compute it once.
     */
    private val baseDynamicCurve by lazy { genDynamicCurve(numPoints) }

    private val baseSquareRootCurve by lazy { genSquareRootCurve(numPoints) }

    private val baseLogV2Curve by lazy { genLogV2Curve(numPoints) }
    private val baseFlatV2Curve by lazy { genFlatV2Curve(numPoints) }

    private val baseLinearCurve by lazy { genLinearCurve(numPoints) }

    /**
     * Both gamma curves come from one native generator and differ only in the exponent passed.
     */
    private val baseGamma22Curve by lazy { genGammaCurve(numPoints, 2.2f) }
    private val baseGamma24Curve by lazy { genGammaCurve(numPoints, 2.4f) }
    private val baseSRGBCurve by lazy { genSRGBCurve(numPoints) }

    private val baseLogV3Curve by lazy { genLogV3Curve(numPoints) }
    private val baseFlatV3Curve by lazy { genFlatV3Curve(numPoints) }

    /**
     * Chooses which cached base curve genTonemap starts from.
     */
    enum class BaseTonemapCurve{
        DEFAULT,
        SRGB,
        GAMMA_2_2,
        GAMMA_2_4,
        DYNAMIC,
        LINEAR,
        FLAT_V2,
        LOG_V2,
        SQRT,
        FLAT_V3,
        LOG_V3
    }

    /**
     * The defaults send zero boosts and linearity, black 0, mid 0.5 and white 1 to the native
     * call.
     */
    fun genTonemap (tonemapCurve: BaseTonemapCurve,
                    shadowBoost: Float = 0f,
                    highlightBoost: Float = 0f,
                    linearity: Float = 0f,
                    blackPoint: Float = 0f,
                    midPoint: Float = 0.5f,
                    whitePoint: Float = 1f)
    : FloatArray {

        val baseCurve = when (tonemapCurve) {
            BaseTonemapCurve.DYNAMIC -> baseDynamicCurve
            BaseTonemapCurve.LINEAR -> baseLinearCurve
            BaseTonemapCurve.SQRT -> baseSquareRootCurve
            BaseTonemapCurve.LOG_V2 -> baseLogV2Curve
            BaseTonemapCurve.FLAT_V2 -> baseFlatV2Curve
            BaseTonemapCurve.GAMMA_2_2 -> baseGamma22Curve
            BaseTonemapCurve.GAMMA_2_4 -> baseGamma24Curve
            BaseTonemapCurve.LOG_V3 -> baseLogV3Curve
            BaseTonemapCurve.FLAT_V3 -> baseFlatV3Curve
            BaseTonemapCurve.SRGB -> baseSRGBCurve
            // DEFAULT reuses the sRGB array, so DEFAULT and SRGB give identical output for
            // identical settings; the when is exhaustive, so a new enum constant won't compile
            // until it is mapped here.
            BaseTonemapCurve.DEFAULT -> baseSRGBCurve
        }

        return genTonemapCurve(
                baseCurve,
                shadowBoost,
                highlightBoost,
                linearity,
                blackPoint,
                midPoint,
                whitePoint
        )
    }

    private external fun genDynamicCurve (numPoints: Int): DoubleArray

    private external fun genFlatV2Curve (numPoints: Int): DoubleArray

    private external fun genFlatV3Curve (numPoints: Int): DoubleArray

    private external fun genLogV2Curve (numPoints: Int): DoubleArray

    private external fun genLogV3Curve (numPoints: Int): DoubleArray

    private external fun genLinearCurve (numPoints: Int): DoubleArray

    private external fun genGammaCurve (numPoints: Int, gamma: Float): DoubleArray

    private external fun genSRGBCurve (numPoints: Int): DoubleArray

    private external fun genSquareRootCurve (numPoints: Int): DoubleArray

    /**
     * Public, so callers can pass their own base curve instead of a cached one.
     */
    external fun genTonemapCurve(
            input: DoubleArray,
            shadowBoost: Float = 0f,
            highlightBoost: Float = 0f,
            linearity: Float = 0f,
            blackPoint: Float = 0f,
            midPoint: Float = 0.5f,
            whitePoint: Float = 1f
    ): FloatArray

    external fun modifyTonemapCurve(
            input: DoubleArray,
            shadowBoost: Float = 0f,
            highlightBoost: Float = 0f,
            linearity: Float = 0f,
            blackPoint: Float = 0f,
            midPoint: Float = 0.5f,
            whitePoint: Float = 1f
    ): FloatArray

    private external fun curve2Tonemap(input: DoubleArray): FloatArray

    /**
     * Takes the three range points and linearity; shadow and highlight boosts go through
     * applyShadowAndHighlight instead.
     */
    private external fun applyToneRemap(
            input: DoubleArray,
            blackPoint: Float,
            midPoint: Float,
            whitePoint: Float,
            linearity: Float
    ): DoubleArray

    private external fun applyShadowAndHighlight(
            input: DoubleArray,
            shadowBoost: Float,
            highlightBoost: Float
    ): DoubleArray

}
