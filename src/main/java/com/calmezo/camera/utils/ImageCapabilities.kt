/*
 * Reads the camera's stream configuration map once, at construction, and caches the RAW_SENSOR
 * output sizes so later size checks reuse that array.
 */
package com.calmezo.camera.utils

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.util.Size

class ImageCapabilities(private val characteristics: CameraCharacteristics) {

    var isRawFormatSupported: Boolean = false

    private var supportedRawSizes: Array<Size>? = null

    init {
        checkRawFormat()
    }

    private fun checkRawFormat() {
        characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]?.let {
            supportedRawSizes = it.getOutputSizes(ImageFormat.RAW_SENSOR)
            // Any non-null array sets the flag, even an empty one.
            if (supportedRawSizes != null) isRawFormatSupported = true
        }
    }

    /**
     * Without a configuration map the cached sizes stay null, so every size gives false.
     */
    fun isRawSupportedBySize(size: Size) =
        supportedRawSizes?.contains(size) ?: false
}
