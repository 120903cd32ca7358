/*
 * Eight player states with no data; only entry identity matters.
 */
package com.zalrevel.mobil.common.enums

enum class PlayerState {

    NONE,
    INIT,
    PLAY,
    PAUSE,
    RELEASE,
    BOOK_READING,
    PAUSE_FOR_A_WHILE,
    CHECK_STATUS,

}
