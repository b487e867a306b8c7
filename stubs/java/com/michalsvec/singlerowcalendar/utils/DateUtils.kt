// Stand-in for the single-row calendar library (com.michalsvec.singlerowcalendar): DateUtils, the
// parts of a date as text (numbers two-digit, names in the default locale).
package com.michalsvec.singlerowcalendar.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    private fun field(date: Date, field: Int): Int =
        Calendar.getInstance().apply { time = date }.get(field)

    private fun format(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    fun getDayNumber(date: Date): String = String.format(Locale.US, "%02d", field(date, Calendar.DAY_OF_MONTH))

    fun getMonthNumber(date: Date): String = String.format(Locale.US, "%02d", field(date, Calendar.MONTH) + 1)

    fun getYear(date: Date): String = field(date, Calendar.YEAR).toString()

    fun getDay3LettersName(date: Date): String = format(date, "EEE")

    fun getDayName(date: Date): String = format(date, "EEEE")

    fun getMonthName(date: Date): String = format(date, "MMMM")
}
