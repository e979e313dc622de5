/*
 * Lists of device models from DeviceInfo that decide which video capabilities count as available
 * on the current phone. is10BitSupported is computed once, when the object is first used, while
 * the other three properties re-run their checks on each read.
 */
package com.prirevex.evaluator

import com.calmezo.camera.utils.DeviceInfo

object VideoSettings {

    val is10BitSupported = with (DeviceInfo) { isSonyXperia1II() || isSonyXperia1() || isSonyXperia5() || isSonyXperia5II() || isXiaomiMI10() || isXiaomiPocoF2() || isXiaomiMI10T() || isXiaomiMI9() || isXiaomiMI11All() || isSamsungS10() || isSamsungS20All() || isSamsungNote10() || isSamsungNote20All() || isSamsungS21AllExynos() || isOnePlus8() || isOnePlus8Pro() || isOnePlus8T() || isLGV40() || isLGV50() || isLGV60() || isLGG8() || isLGG7() || isRealme7() }

    val isUnlimitedFileSizeSupported get() = with (DeviceInfo) { isSamsungS20All() || isSamsungNote20All() || isSamsungNote10() || isSamsungS10() || isSamsungS21All() || isSamsungA71() || isSonyXperia1() || isSonyXperia1II() || isXiaomiRedmiNote8T() || isXiaomiMI11All() }

    val isUnlimitedFileSizeSupportedOnExternalStorage get() = with (DeviceInfo) { isSamsungS20All() || isSamsungNote20All() || isSamsungNote10() || isSamsungS10() }

    /**
     * True for any Sony device, and for Samsung devices except those matched by isSamsungS21All.
     */
    val is10BitHDR get() = with (DeviceInfo) { isSony() || (isSamsung() && !isSamsungS21All()) }

}
