package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** ShowDatePicker: confirming answers the day shown; a future day comes back as today. */
class DatePickerTest : HostTest() {
    @Test
    fun answersTheChosenDayAndNeverAFutureOne() {
        run("A setupSDK")
        assertEquals("success \"2000-05-17\"", run("""B ShowDatePicker ["2000-05-17"]""", "press OK").line("success"))
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        assertEquals("success \"$today\"", run("""B ShowDatePicker ["2999-01-01"]""", "press OK").line("success"))
    }
}
