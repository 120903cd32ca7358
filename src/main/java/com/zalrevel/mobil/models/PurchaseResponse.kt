/*
 * Holds one purchase record that Gson reads from JSON and that can be passed between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order. Each nullable number or flag is
 * preceded by an int marker (0 for null, 1 for present), so the write and read sides must always
 * be changed together.
 */
package com.zalrevel.mobil.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson fills purchaseToken from either the purchaseToken or the skuDetailsToken JSON key.
 */
data class PurchaseResponse(
    @SerializedName("orderId") val orderId: String?,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("productId") val productId: String?,
    @SerializedName("purchaseTime") val purchaseTime: Long?,
    @SerializedName("purchaseState") val purchaseState: Int?,
    @SerializedName(value = "purchaseToken", alternate = ["skuDetailsToken"]) val purchaseToken: String?,
    @SerializedName("autoRenewing") val autoRenewing: Boolean?,
    @SerializedName("acknowledged") val acknowledged: Boolean?

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PurchaseResponse> {
        override fun createFromParcel(parcel: Parcel): PurchaseResponse {
            return PurchaseResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {
                    // A zero marker means purchaseTime was null when written, so no long follows
                    // and nothing more is read for this field.
                    if (it == 0) {
                        null
                    } else {
                        parcel.readLong()
                    }
                },
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                },
                parcel.readString(),
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        // Flags are stored as ints, so any nonzero value reads back as true.
                        parcel.readInt() != 0
                    }
                },
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    }
                }

            )
        }

        /**
         * The creator needs this so that arrays of this type can be rebuilt from a parcel.
         */
        override fun newArray(size: Int): Array<PurchaseResponse?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(packageName)
        parcel.writeString(productId)
        // Example: a purchaseTime of 1000 writes the int 1 followed by the long 1000, while null
        // writes only the int 0.
        purchaseTime.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        purchaseState.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        // writeString takes null directly, so string fields need no marker.
        parcel.writeString(purchaseToken)
        autoRenewing.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        // Written last, matching the last read in createFromParcel.
        acknowledged.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
    }
}
