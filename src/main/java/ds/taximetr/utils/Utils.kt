/*
 * Static helpers that turn raw numbers into display text: elapsed seconds into a clock string, the
 * current date or an epoch time into formatted strings, and a distance into a styled value with a
 * unit suffix. Each function keeps no state.
 */
package ds.taximetr.utils

import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class Utils {
    companion object {
        val GPS_REQUEST = 1001

        // Formats a number of seconds as HH:mm:ss
        fun secondsTime(seconds: Int): String {
            // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
            val hours = if(seconds / 3600 < 10) "0${seconds/3600}:" else "${seconds / 3600}:"
            // For example, 3725 seconds gives 62 whole minutes, and modulo 60 that is "02:".
            val minutes = if((seconds / 60) % 60 < 10) "0${(seconds / 60) % 60}:" else "${(seconds / 60) % 60}:"
            val second = if (seconds % 60 < 10) "0${seconds % 60}" else "${seconds % 60}"
            return "$hours$minutes$second"
        }

        fun today(): String {
            val calendar = Calendar.getInstance()
            val currentDate = calendar.time
            // Uses the device's default time zone and locale.
            return SimpleDateFormat("dd.MM.yyyy").format(currentDate)
        }

        fun spanDistance(distance: Double): SpannableString {
            var tempDistance = distance
            var tempCategory = "km"
            // Exactly 1000 stays in metres ("1000.000m"), while 1500 becomes "1.500km".
            if (tempDistance <= 1000) {
                tempCategory = "m"
            } else {
                tempDistance /= 1000
            }
            // "%.3f" follows the default locale, so the decimal separator may be a comma.
            val result = "${"%.3f".format(tempDistance)}$tempCategory"
            val spannableString = SpannableString(result)
            // Renders the unit at half size.
            spannableString.setSpan(
                RelativeSizeSpan(0.5f), spannableString.length - tempCategory.length,
                spannableString.length, 0
            )
            return spannableString
        }

        fun parseHourFormat(millis: Long): String {
            val date = Date(millis)
            // The pattern is applied in the device's default time zone.
            val formatter = SimpleDateFormat("HH:mm")
            val dateFormatted = formatter.format(date)
            println(dateFormatted)
            return dateFormatted
        }
    }
}
