/*
 * Numbers four sync stages, each carrying an Int from 1 to 4.
 */
package com.zalrevel.mobil.common.enums

enum class AwsSyncState(val value: Int) {

    STATE_USERINFO(1),
    STATE_BOOKS_READ(2),
    STATE_FAVORITED_BOOKS(3),
    STATE_FAVORITED_CHARACTERS(4),
}
