package com.cyratro.sdk.core.data

import android.os.Binder
import android.os.Parcel
import android.os.Parcelable

/** Hands an object to another component of the same process, inside an Intent, through a local binder. */
class ObjectParcelable(val `object`: Any) : Parcelable {

    private class ObjectBinder(val value: Any) : Binder()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStrongBinder(ObjectBinder(`object`))
    }

    companion object CREATOR : Parcelable.Creator<ObjectParcelable> {
        override fun createFromParcel(source: Parcel) =
            ObjectParcelable((source.readStrongBinder() as ObjectBinder).value)

        override fun newArray(size: Int) = arrayOfNulls<ObjectParcelable>(size)
    }
}
