package com.zalrevel.mobil.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DatetimeUtils {

    /** Now, as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    fun getDateStringFromCurrentTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    }
}
