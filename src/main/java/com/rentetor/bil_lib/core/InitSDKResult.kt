/*
 * Holds either a data payload or an exception, and each variant is written to a Parcel and rebuilt
 * through its own CREATOR companion.
 */
package com.rentetor.bil_lib.core

import android.os.Parcel
import android.os.Parcelable

sealed class InitSDKResult<out R> : Parcelable {
    data class Success<out T>(val data: T) : InitSDKResult<T>() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Parcel.writeValue only accepts types Parcel supports, so an unsupported payload
            // makes writing fail.
            dest.writeValue(data)
        }

        companion object CREATOR : Parcelable.Creator<Success<*>> {
            override fun createFromParcel(parcel: Parcel): Success<*> {
                // The generic type is not kept in the Parcel, so the payload comes back typed only
                // as Success<*>.
                return Success(parcel.readValue(Success::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Success<*>?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Error(val exception: Exception) : InitSDKResult<Nothing>() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The exception is stored through Java serialization and cast back to Exception on
            // reading.
            dest.writeSerializable(exception)
        }

        companion object CREATOR : Parcelable.Creator<Error> {
            override fun createFromParcel(parcel: Parcel): Error {
                return Error(parcel.readSerializable() as Exception)
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }
    }
}
