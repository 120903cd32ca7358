/*
 * Five status values with no attached data; ordinals follow declaration order.
 */
package com.zalrevel.mobil.common.enums

enum class CachedBookStatus {

    INITIALIZED,
    DOWNLOADED,
    STARTED,
    CANCELED,
    ERROR

}
