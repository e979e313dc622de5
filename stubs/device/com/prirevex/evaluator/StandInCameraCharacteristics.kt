// Part of the stand-in device: Robolectric 4.18.1 cannot list the keys of a CameraCharacteristics
// (its CameraMetadata shadow does not fit the CameraCharacteristics one), so this shadow lists the
// public keys that hold a value. robolectric.properties registers it.
package com.prirevex.evaluator

import android.hardware.camera2.CameraCharacteristics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.lang.reflect.Modifier

@Implements(CameraCharacteristics::class)
class StandInCameraCharacteristics : ShadowCameraCharacteristics() {

    @RealObject
    private lateinit var characteristics: CameraCharacteristics

    @Implementation
    fun getKeys(): List<CameraCharacteristics.Key<*>> =
        CameraCharacteristics::class.java.fields
            .filter { Modifier.isStatic(it.modifiers) && it.type == CameraCharacteristics.Key::class.java }
            .map { it.get(null) as CameraCharacteristics.Key<*> }
            .filter { characteristics.get(it) != null }
}
