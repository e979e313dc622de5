/*
 * Named pixel heights for resolution tiers, plus 16:9 android.util.Size values; each SIZE_*_16_9
 * height equals the RESOLUTION_* constant of the same tier.
 */
package com.calmezo.camera.utils

import android.util.Size

const val RESOLUTION_SD = 540
const val RESOLUTION_HD = 720
const val RESOLUTION_FHD = 1080
const val RESOLUTION_2K = 1152
const val RESOLUTION_3K = 1836
const val RESOLUTION_4K = 2160
const val RESOLUTION_5K = 2880
const val RESOLUTION_6K = 3240
const val RESOLUTION_7K = 3780
const val RESOLUTION_8K = 4320

const val RESOLUTION_4K_MAX = 2268

/**
 * Listed largest first; every width here is height × 16 / 9.
 */
val SIZE_8K_16_9 = Size(7680, 4320)
val SIZE_7K_16_9 = Size(6720, 3780)
val SIZE_6K_16_9 = Size(5760, 3240)
val SIZE_5K_16_9 = Size(5120, 2880)
val SIZE_4K_16_9 = Size(3840, 2160)
val SIZE_3K_16_9 = Size(3264, 1836)
val SIZE_2K_16_9 = Size(2048, 1152)
val SIZE_FHD_16_9 = Size(1920, 1080)
val SIZE_HD_16_9 = Size(1280, 720)
val SIZE_SD_16_9 = Size(960, 540)
