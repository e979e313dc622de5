package com.prirevex.evaluator.adapter

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of one camera's feature list. Rows reach their page through a Bundle, hence Parcelable.
 */
abstract class ListItem : Parcelable {
    override fun describeContents() = 0
}

/**
 * Starts a section of the list.
 */
class FeatureHeader(val title: String) : ListItem() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeatureHeader> {
            override fun createFromParcel(source: Parcel) = FeatureHeader(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<FeatureHeader>(size)
        }
    }
}

/**
 * One feature: its title, the description a tap shows, whether the camera supports it, and an
 * extra value, empty when the row has none.
 */
class FeatureInfo(val title: String, val description: String, val supported: Boolean, val value: String) : ListItem() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeInt(if (supported) 1 else 0)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeatureInfo> {
            override fun createFromParcel(source: Parcel) = FeatureInfo(source.readString()!!,
                    source.readString()!!, source.readInt() == 1, source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<FeatureInfo>(size)
        }
    }
}
