/*
 * Records a book's cache state (id, download status, file path, encoded name, expiry) and lets it
 * pass through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in the same order.
 */
package com.zalrevel.mobil.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CachedBook(
  @SerializedName("id") var bookId: String?,
  @SerializedName("downloadStatus") var downloadStatus: Int?,
  @SerializedName("cachedPdfFilePath") var cachedPdfFilePath: String?,
  @SerializedName("encodedFileName") var encodedFileName: String?,
  @SerializedName("expiresIn") var expiresIn: Long?,
) : Parcelable {
  /**
   * Each nullable number is read after an int flag. A flag of 0 gives null and skips the value,
   * and any other flag reads the value.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
    parcel.readString(),
    parcel.readString(),
    parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(bookId)
    // Writes flag 0 for null, or 1 followed by the value, so status 3 is written as 1 and then 3.
    if (downloadStatus == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(downloadStatus!!)
    }
    parcel.writeString(cachedPdfFilePath)
    parcel.writeString(encodedFileName)
    if (expiresIn == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(expiresIn!!)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<CachedBook> {
      override fun createFromParcel(parcel: Parcel): CachedBook {
        return CachedBook(parcel)
      }

      override fun newArray(size: Int): Array<CachedBook?> {
        return arrayOfNulls(size)
      }
    }
  }
}
