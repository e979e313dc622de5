/*
 * Lists the device's cameras and gives each a role such as main, tele or wide. It also turns a
 * camera's video configurations into frame-rate lists and a display string. getCameraBundleList
 * first calls sortAvailableCameras, which refills availableCameras and the object-wide back and
 * front lists from CameraInfo. It then labels those lists by their sorted order. The lists are
 * empty or stale until getCameraBundleList runs.
 */
package com.prirevex.evaluator

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import com.calmezo.camera.utils.CameraInfo
import com.calmezo.camera.utils.DeviceInfo
import com.calmezo.camera.utils.VideoConfigurations

object CameraUtils {

    private val availableBackCameras = ArrayList<CameraInfo>()
    private val availableFrontCameras = ArrayList<CameraInfo>()
    var availableCameras: Collection<CameraInfo> = emptyList()

    private fun sortAvailableCameras(context: Context){

        try {
            // On CameraAccessException, availableCameras keeps its previous value (empty on the
            // first call), and the loop below sorts that.
            availableCameras =
                CameraInfo.getCameraInfoList(
                    context,
                    0,
                    ImageFormat.YUV_420_888,
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                    true,
                    true,
                    true
                )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

        // Cleared on every call so that repeated calls do not add the same cameras twice.
        availableBackCameras.clear()
        availableFrontCameras.clear()

        for(camera in availableCameras) {
            // On Android P and later, a logical camera is replaced by its physical sub-cameras.
            // Below P, logical cameras take the other branch.
            if (camera.isLogical && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val subCameraIDList = CameraInfo.getChildrenCameraInfoList(
                    CalmezoApp.context,
                    camera.cameraID,
                    0,
                    ImageFormat.YUV_420_888,
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE
                )

                // With one or no physical child, the logical camera itself is kept.
                if(subCameraIDList.size > 1) {
                    for (subCamera in subCameraIDList) {

                        // On Pixel 4, skip cameras that support the Y8 output format
                        if (DeviceInfo.isPixel4() && subCamera.isOutputFormatSupported(ImageFormat.Y8)) continue

                        if (subCamera.isBackCamera) availableBackCameras.add(subCamera)
                        else availableFrontCameras.add(subCamera)
                    }
                }else {
                    if (camera.isBackCamera) availableBackCameras.add(camera)
                    else availableFrontCameras.add(camera)
                }
            } else {
                // On Pixel 4, skip cameras that support the Y8 output format
                if (DeviceInfo.isPixel4() && camera.isOutputFormatSupported(ImageFormat.Y8)) continue

                // A camera that has a parent logical camera is not added on its own here.
                if (CameraInfo.getParentCameraInfo(
                        CalmezoApp.context,
                        camera.cameraID,
                        0
                    ) == null
                ) {
                    if (camera.isBackCamera) availableBackCameras.add(camera)
                    else availableFrontCameras.add(camera)
                }
            }
        }

        // Sorts ascending by diagonal field of view: FOVs 80, 40 and 100 order as 40, 80, 100, so
        // index 0 is the narrowest lens.
        availableBackCameras.sortWith { cameraInfo: CameraInfo, cameraInfo1: CameraInfo ->
            when {
                cameraInfo.diagonalFOV > cameraInfo1.diagonalFOV -> return@sortWith 1
                cameraInfo.diagonalFOV < cameraInfo1.diagonalFOV -> return@sortWith -1
                else -> return@sortWith 0
            }
        }

        availableFrontCameras.sortWith { cameraInfo: CameraInfo, cameraInfo1: CameraInfo ->
            when {
                cameraInfo.diagonalFOV > cameraInfo1.diagonalFOV -> return@sortWith 1
                cameraInfo.diagonalFOV < cameraInfo1.diagonalFOV -> return@sortWith -1
                else -> return@sortWith 0
            }
        }
    }

    fun getCameraBundleList(context: Context): ArrayList<CameraBundle> {

        sortAvailableCameras(context)

        val availableCameras = ArrayList<CameraBundle>()

        var backCameraIndex = 0
        var frontCameraIndex = 0

        // With two back cameras, the one with the lowest camera ID is the main camera. With none,
        // there is no main camera ID.

        var lowestCameraId = availableBackCameras.firstOrNull()?.cameraID?.toInt() ?: -1
        // Camera IDs must parse as integers here, or toInt throws NumberFormatException.
        availableBackCameras.forEach {
            if(it.cameraID.toInt() < lowestCameraId) lowestCameraId = it.cameraID.toInt()
        }

        // With no back cameras this looks up ID "-1", and the labeling loop then has nothing to
        // visit.
        val lowestCameraInfo = CameraInfo.getCameraInfo(CalmezoApp.context, lowestCameraId.toString())
        val mainCameraID = lowestCameraInfo?.cameraID

        availableBackCameras.forEach {
            // Two cameras, IDs "0" (FOV 80) and "2" (FOV 110), sort as [0, 2]. "0" becomes main,
            // and "2", at index 1, becomes wide; a non-main camera at index 0 would be tele. With
            // three or more cameras, index 0 is tele, index 1 is main and the rest are wide.
            val cameraType = when(availableBackCameras.size){
                1 -> { CameraType.BACK_MAIN}
                2 -> {
                    if(it.cameraID == mainCameraID) CameraType.BACK_MAIN
                    else {
                        when(backCameraIndex){
                            0 -> CameraType.BACK_TELE
                            else -> CameraType.BACK_WIDE
                        }
                    }
                }
                else -> {
                    when(backCameraIndex){
                        0 -> CameraType.BACK_TELE
                        1 -> CameraType.BACK_MAIN
                        else -> CameraType.BACK_WIDE
                    }
                }
            }

            availableCameras.add(CameraBundle(cameraType, it))
            // Counts every back camera, including the main one.
            backCameraIndex += 1
        }

        availableFrontCameras.forEach {
            // With up to two front cameras, the first is main and the second is wide. With more
            // than two, the first is wide, the second is main and the rest are tele.
            val cameraType = when(frontCameraIndex){
                0 -> {
                    if(availableFrontCameras.size > 2) CameraType.FRONT_WIDE
                    else CameraType.FRONT_MAIN
                }
                1 -> {
                    if(availableFrontCameras.size > 2) CameraType.FRONT_MAIN
                    else CameraType.FRONT_WIDE
                }
                else -> CameraType.FRONT_TELE
            }

            availableCameras.add(CameraBundle(cameraType, it))
            frontCameraIndex += 1
        }
        return availableCameras
    }

    fun availableFrameRatesForResolution(cameraInfo: CameraInfo, resolution: Int): IntArray {
        // Frame rates above 240 are left out.
        val configurations = cameraInfo.videoConfigurations.getVideoConfigurations(resolution)
        val fpsList = mutableListOf<Int>()
        for (configuration in configurations) {
            fpsList.add(configuration.frameRate)
        }
        // toSet removes rates repeated across configurations and keeps first-seen order.
        return fpsList.filter { it <= 240 }.toSet().toIntArray()
    }

    /**
     * [24, 30, 60, 120] lacks 48 and gives "24 - 30\n60/120". [24, 30, 48, 60, 120, 240] gives "24
     * - 60\n120/240". [30, 60] gives "30/60", and an empty array gives an empty string.
     */
    fun availableFrameRateRangesForResolution(supportedFPSList: IntArray): String {

        val stringBuilder = StringBuilder()
        var has24 = false
        var has48 = false
        var has60 = false

        for (fps in supportedFPSList) {
            when (fps) {
                24 -> has24 = true
                48 -> has48 = true
                60 -> has60 = true
            }
        }

        // The range starts at the array's first element, not its minimum, so the caller's order
        // sets the lower bound.
        if (has24) {
            if (!has48 || !has60) {
                //FPS sub-ranges up to 30.
                stringBuilder.append(supportedFPSList.first().toString() + " - 30")
                val highFPSList = supportedFPSList.filter { it >= 60 }
                if (highFPSList.isNotEmpty()) stringBuilder.append(
                    "\n" + highFPSList.joinToString().replace(", ", "/")
                )
            } else {
                //FPS sub-ranges up to 60.
                stringBuilder.append(supportedFPSList.first().toString() + " - 60")
                val highFPSList = supportedFPSList.filter { it >= 120 }
                if (highFPSList.isNotEmpty()) stringBuilder.append(
                    "\n" + highFPSList.joinToString().replace(", ", "/")
                )
            }
        } else stringBuilder.append(supportedFPSList.joinToString().replace(", ", "/"))

        return stringBuilder.toString()
    }

    /**
     * These role codes equal the numbers given to the CameraType entries below.
     */
    const val BACK_TELE_CAMERA = 4
    const val BACK_CAMERA = 0
    const val BACK_WIDE_CAMERA = 2
    const val FRONT_TELE_CAMERA = 5
    const val FRONT_CAMERA = 1
    const val FRONT_WIDE_CAMERA = 3

    enum class CameraType(type: Int) {
        BACK_TELE(4),
        BACK_MAIN(0),
        BACK_WIDE(2),
        FRONT_TELE(5),
        FRONT_MAIN(1),
        FRONT_WIDE(3)
    }

    /**
     * Pairs a camera with the role getCameraBundleList assigned to it.
     */
    class CameraBundle(val cameraType: CameraType, val cameraInfo: CameraInfo)

}
