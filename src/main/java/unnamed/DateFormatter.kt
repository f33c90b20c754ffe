/*
 * Converts date and time text, epoch milliseconds and Date values between patterns and zones, and
 * builds Indonesian display labels such as relative "ago" text, day-month-year strings and rounded
 * durations. Most methods build a new SimpleDateFormat per call, usually parsing server text as
 * UTC and formatting in the device's default zone or in UTC, and they turn failures into "", 0,
 * null or a fallback value. The shared isoFormat and calendar fields are reused across several
 * methods, and each of those methods sets calendar's time before reading its fields. The
 * month-name arrays are indexed by Calendar.MONTH, so position 0 is January.
 */
package unnamed

import noice.app.enums.MonthFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateFormatter {

    /**
     * No time zone is set here, so this formatter parses and formats in the device's default zone,
     * and the trailing 'Z' is matched as a plain letter. formatDayMonthYearShort,
     * formatDayMonthYear and formatIsoFromMillis use it.
     */
    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
    /**
     * One Calendar shared by the formatting methods below; each caller assigns time or
     * timeInMillis first, then reads DAY_OF_MONTH, MONTH and YEAR in the default zone.
     */
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Full Indonesian month names indexed by Calendar.MONTH (0..11); for example MONTH 2 gives
     * "Maret".
     */
    val monthNames = arrayOf(
        "Januari", "Februari", "Maret", "April", "Mei", "Juni",
        "Juli", "Agustus", "September", "Oktober", "November", "Desember"
    )
    /**
     * Short month names with the same 0..11 indexing; formatDateWithTodayLabel also uses them to
     * replace a two-digit month number.
     */
    val monthNamesShort = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des"
    )

    /**
     * Gives an Indonesian relative label for a UTC ISO timestamp. Null input, text that does not
     * parse, or a null parse result gives "".
     */
    fun timeAgoFromIso(isoDateString: String?): String {
        if (isoDateString == null) return ""

        return try {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")

            // A parse failure is caught here as null, and the elvis operator on the format call
            // then returns "" from the whole method.
            val utcDate: Date? = try {
                utcFormat.parse(isoDateString)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }

            // Formats the parsed instant in the default zone and parses it back with the same
            // formatter and zone, so localDate holds the same moment as utcDate for ordinary
            // times.
            val localFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            localFormat.timeZone = TimeZone.getDefault()

            val localIsoString = localFormat.format(utcDate?.time ?: return "")

            val localDate = localFormat.parse(localIsoString) ?: return ""

            val now = Date()
            // Positive for past timestamps. A future timestamp gives a negative diff, so days,
            // hours and minutes are all at most 0, and the result is the one-second label.
            val diff = now.time - localDate.time
            var timeAgo = ""

            // toDays truncates: 47 hours gives 1 day, and 23 hours gives 0, which sends control to
            // the hour branch.
            val days = TimeUnit.MILLISECONDS.toDays(diff).toInt()

            if (days > 0) {
                // Years count as 365 days, months as 30 days and weeks as 7 days, with integer
                // division and strict comparisons. 400 days gives "1 tahun lalu", 45 gives "1
                // bulan lalu", 10 gives "1 minggu lalu", and exactly 7 gives "7 hari lalu".
                timeAgo = when {
                    days > 365 -> "${days / 365} tahun lalu"
                    days > 30 -> "${days / 30} bulan lalu"
                    days > 7 -> "${days / 7} minggu lalu"
                    else -> "${days} hari lalu"
                }
            } else {
                // days is 0 in this branch, so this is the total number of whole hours; a diff of
                // 5 h 20 min gives 5.
                val hours = TimeUnit.MILLISECONDS.toHours(diff) - (days * 24)
                if (hours > 0) {
                    timeAgo = "${hours} jam lalu"
                } else {
                    // Minutes within the current hour. hours is 0 here, so this is the total
                    // number of whole minutes, and a diff of 59 s gives 0.
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - (TimeUnit.MILLISECONDS.toHours(diff) * 60)
                    if (minutes > 0) {
                        timeAgo = "${minutes} menit lalu"
                    } else {
                        // Any diff below one minute, including a negative one, gets this fixed
                        // label.
                        timeAgo = "1 detik lalu"
                    }
                }
            }
            timeAgo
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Formats the current instant with the given pattern, in UTC and the ROOT locale.
     * isTimeBetween and parseTime compare against this UTC clock time.
     */
    fun currentTimeFormatted(formate: String): String {
        return try {
            val locale = java.util.Locale.ROOT
            val sdf = SimpleDateFormat(formate, locale).apply {
                timeZone = java.util.TimeZone.getTimeZone("UTC")
            }
            val calendar = java.util.Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
            }
            sdf.format(calendar.time)
        } catch (e: ParseException) {
            ""
        }
    }


    /**
     * Same parse and day/hour/minute cascade as timeAgoFromIso, with abbreviated labels; 10 days
     * gives "1 mgu" and 3 hours gives "3 jm". Null or unparseable input gives "".
     */
    fun timeAgoShort(isoDateString: String?): String {
        if (isoDateString == null) return ""

        return try {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")

            val utcDate: Date? = try {
                utcFormat.parse(isoDateString)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }

            val localFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            localFormat.timeZone = TimeZone.getDefault()

            val localIsoString = localFormat.format(utcDate?.time ?: return "")

            val localDate = localFormat.parse(localIsoString) ?: return ""

            val now = Date()
            val diff = now.time - localDate.time
            var timeAgo = ""

            val days = TimeUnit.MILLISECONDS.toDays(diff).toInt()

            if (days > 0) {
                timeAgo = when {
                    days > 365 -> "${days / 365} thn"
                    days > 30 -> "${days / 30} bln"
                    days > 7 -> "${days / 7} mgu"
                    else -> "${days} hri"
                }
            } else {
                val hours = TimeUnit.MILLISECONDS.toHours(diff) - (days * 24)
                if (hours > 0) {
                    timeAgo = "${hours} jm"
                } else {
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - (TimeUnit.MILLISECONDS.toHours(diff) * 60)
                    if (minutes > 0) {
                        timeAgo = "${minutes} mnt"
                    } else {
                        timeAgo = "1 dtk"
                    }
                }
            }
            timeAgo
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Reads dateString as UTC with inputFormat and writes it with outputFormat. The output
     * formatter has no zone set, so it uses the default zone: "10:00" with pattern "HH:mm" in a
     * UTC+7 zone comes out as "17:00". Any exception, including a null parse caught through !!, is
     * logged and gives "".
     */
    fun convertDateFormat(dateString: String?, inputFormat: String, outputFormat: String): String {
        if (dateString.isNullOrEmpty()) return ""
        return try {
            val inputDateFormat = SimpleDateFormat(inputFormat, Locale.ROOT)
            inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = inputDateFormat.parse(dateString)

            val outputDateFormat = SimpleDateFormat(outputFormat, Locale.ROOT)
            outputDateFormat.format(date!!) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Parses scheduleDate as UTC and formats it with outputFormat, swapping the month-year text
     * for a short month name. When the date's day, month and year in the default zone match
     * today's, the text before the first "-" is replaced with "Hari ini -".
     */
    fun formatDateWithTodayLabel(scheduleDate: String?, inputFormat:String, outputFormat:String, monthYearFormat:String): String {
        var dateString = scheduleDate
        if (dateString.isNullOrEmpty())
            return ""
        try {
            val apiDateFormat = SimpleDateFormat(inputFormat, Locale.ROOT)
            apiDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date: Date = apiDateFormat.parse(dateString)!!

            val dateOrder = Calendar.getInstance()
            dateOrder.time = date
            // Calendar.MONTH is zero-based, so 1 is added to get 1..12; this is the value used for
            // padding and for the index monthOrder - 1.
            val monthOrder = dateOrder[Calendar.MONTH] + 1
            val dateDayOrder = dateOrder[Calendar.DAY_OF_MONTH]
            val yearOrder = dateOrder[Calendar.YEAR]
            // Zero-pads to match the "MM" text a month pattern produces: 3 becomes "03" and 11
            // stays "11".
            val monthOrderFormatted = if (monthOrder < 10) "0$monthOrder" else monthOrder.toString()

            val todayCalendar: Calendar = Calendar.getInstance()
            val now = Date(System.currentTimeMillis())
            dateOrder.time = now
            val monthToday = todayCalendar[Calendar.MONTH] + 1
            val dateDayToday = todayCalendar[Calendar.DAY_OF_MONTH]

            val dateFormatter = SimpleDateFormat(outputFormat, Locale.ROOT)
            val monthFormatter = SimpleDateFormat(monthYearFormat, Locale.ROOT)
            val month = monthFormatter.format(date)
            val monthShort = month.replace(monthOrderFormatted, monthNamesShort[monthOrder - 1])
            dateString = dateFormatter.format(date).replace(month, monthShort, ignoreCase = false)

            // Check if is today
            if (monthOrder == monthToday && dateDayOrder == dateDayToday && yearOrder == todayCalendar[Calendar.YEAR]) {
                // Keeps the text after the first "-" and prefixes it: "5 Mar - 14:00" becomes
                // "Hari ini - 14:00". When there is no "-", indexOf gives -1, so substring(0)
                // keeps the whole string.
                dateString =  dateString?.let {
                    val time = it.substring(it.indexOf("-") + 1)
                    time.trim()
                    "Hari ini -$time"
                }
            }

        } catch (e: Exception) {
            // Any exception, including a null parse caught through !! or an out-of-range month
            // index, gives "".
            e.printStackTrace()
            return ""
        }
        return dateString ?: ""
    }

    /**
     * Formats scheduleDate with todayFormat and a "Hari ini - " prefix when it falls on the same
     * day as the time from LiveRoomHelper.getServerTimeMillis(); otherwise it uses outputFormat.
     * Null or empty input, and any exception, give "".
     */
    fun formatDateOrToday(
        scheduleDate: String? = "",
        inputFormat: String,
        outputFormat: String,
        todayFormat: String,
        locale: Locale = TextFormatter.defaultLocale()
    ): String {
        if (scheduleDate.isNullOrEmpty()) return ""
        return try {
            // parseDateToMillis reads the text as UTC and throws on text that does not parse; the
            // catch below turns that into "".
            val scheduleDateMillis = DateFormatter.parseDateToMillis(scheduleDate, inputFormat)

            // The day comparison uses calendars in the default zone with the given locale, on the
            // server clock rather than the device clock.
            val isToday = DateFormatter.isSameDate(
                Date(LiveRoomHelper.getServerTimeMillis()),
                Date(scheduleDateMillis)
            )
            val apiDateFormat = SimpleDateFormat(inputFormat, locale).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val date: Date = apiDateFormat.parse(scheduleDate)!!
            // The formatter has no zone set, so it writes the UTC-parsed instant in the default
            // zone.
            val formatter = SimpleDateFormat(if (isToday) todayFormat else outputFormat, locale)

            val formatString = formatter.format(date)
            if (isToday) "Hari ini - " + (formatString ?: "")
            else formatString ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Checks whether the current UTC clock time lies strictly between from and to, given as
     * "HH:mm:ss". All three values are parsed with the same formatter onto the same day, so only
     * their clock times are compared. A parse failure gives false.
     */
    fun isTimeBetween(from: String, to: String): Boolean {
        var isInTimeRange = false
        try {
            val currentTime = currentTimeFormatted("HH:mm:ss")

            val sdf = SimpleDateFormat("HH:mm:ss", Locale.ROOT)

            val startTimeDate = sdf.parse(from)
            val endTimeDate = sdf.parse(to)
            val currentTimeDate = sdf.parse(currentTime)

            // Plain range: with from 09:00:00 and to 17:00:00, 12:00:00 is true. Both ends are
            // exclusive, so 09:00:00 itself is false.
            if (startTimeDate?.before(currentTimeDate) == true && endTimeDate?.after(currentTimeDate) == true) {
                isInTimeRange = true
                println("Yes time between")
            } else if (currentTimeDate?.before(startTimeDate) == true &&
                currentTimeDate.before(endTimeDate) == true &&
                endTimeDate?.before(startTimeDate) == true
            ) {
                isInTimeRange = true
                println("Yes time between")
            } else if (startTimeDate != null &&
                endTimeDate?.before(startTimeDate) == true &&
                currentTimeDate?.after(startTimeDate) == true
            ) {
                // Range that passes midnight, current time before midnight
                isInTimeRange = true
                println("Yes time between")
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return isInTimeRange
    }
    

    /**
     * Checks whether [calendar1] and [calendar2] represent the same day of the same year and era.
     */
    fun isSameDay(
        calendar1: Calendar?,
        calendar2: Calendar?
    ): Boolean {
        // A null on either side gives false. Each calendar reads its fields in its own zone, so
        // the same instant can land on different days when the two zones differ.
        return if (calendar1 == null || calendar2 == null) {
            false
        } else calendar1[Calendar.ERA] == calendar2[Calendar.ERA] && calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] && calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR]
    }

    /**
     * Checks whether [date1] and [date2] fall on the same day in a calendar of [locale].
     */
    fun isSameDate(
        date1: Date?,
        date2: Date?,
        locale: Locale = TextFormatter.defaultLocale()
    ): Boolean {
        return if (date1 == null || date2 == null) {
            false
        } else {
            // Both calendars use the default zone. The locale picks the calendar type that
            // Calendar.getInstance returns, and that type affects the ERA, YEAR and DAY_OF_YEAR
            // values compared.
            val cal1 = java.util.Calendar.getInstance(locale)
            val cal2 = java.util.Calendar.getInstance(locale)
            cal1.time = date1
            cal2.time = date2
            isSameDay(cal1, cal2)
        }
    }

    /**
     * Parses the text as UTC ISO and checks it against the device's current day through
     * DateUtils.isToday. Null, empty or unparseable text gives false.
     */
    fun isTodayString(dateString: String?): Boolean {
        if (dateString.isNullOrEmpty()) return false

        val date = parseIsoDate(dateString) ?: return false

        return android.text.format.DateUtils.isToday(date.time)
    }

    /**
     * Formats in the default zone with the ROOT locale. A null date gives "", and a pattern the
     * formatter rejects is caught and gives "".
     */
    fun formatDate(date: Date?, format: String): String =
        if (date == null) "" else try {
            SimpleDateFormat(format, Locale.ROOT).format(date)
        } catch (e: Exception) {
            ""
        }


    /**
     * Converts seconds into an Indonesian "days, hours, minutes" string, rounding to the nearest
     * minute and carrying upward. 90 s gives "2 Menit", 3599 s gives "1 Jam", and 86399 s gives "1
     * Hari". Seconds are never shown, and null input or under 30 s gives "0 Menit".
     */
    fun formatDurationSeconds(duration: Long?): String {
        var timeString = ""
        if (duration != null) {
            var days = TimeUnit.SECONDS.toDays(duration).toInt()
            // Hours within the day, minutes within the hour and seconds within the minute, each
            // found by subtracting the next larger whole unit.
            var hours = TimeUnit.SECONDS.toHours(duration) - days * 24
            var minutes = TimeUnit.SECONDS.toMinutes(duration) - TimeUnit.SECONDS.toHours(duration) * 60
            val seconds = TimeUnit.SECONDS.toSeconds(duration) - TimeUnit.SECONDS.toMinutes(duration) * 60
            if (seconds >= 30) {
                minutes += 1
            }
            // The carries run in order from minutes to hours to days, so one rounding step can
            // roll 23 h 59 m 30 s over to one whole day.
            if (minutes == 60L) {
                minutes = 0
                hours += 1
            }
            if (hours == 24L) {
                hours = 0
                days += 1
            }

            if (days > 0) {
                timeString = "$days Hari"
            }
            if (hours > 0) {
                if (timeString.isNotEmpty()) {
                    timeString += ", "
                }
                timeString += "$hours Jam"
            }
            if (minutes > 0) {
                if (timeString.isNotEmpty()) {
                    timeString += ", "
                }
                timeString += "$minutes Menit"
            }
        }

        if (timeString.isEmpty()) {
            timeString = "0 Menit"
        }

        return timeString
    }

    /**
     * Parses UTC ISO text and writes the day, a full or short month name, the year and "HH:mm",
     * all in the default zone. MonthFormat.FULL selects monthNames, and any other value selects
     * monthNamesShort. The day is not zero-padded.
     */
    fun formatDateTimeWithMonth(input: String?, monthFormat: MonthFormat): String {
        if (input.isNullOrEmpty()) return ""
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = inputFormat.parse(input)

            val calendar = calendar
            calendar.time = date!!

            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val monthIndex = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)

            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val time = timeFormat.format(date)
            val datePart = if (monthFormat == MonthFormat.FULL) "$day ${monthNames[monthIndex]} $year" else "$day ${monthNamesShort[monthIndex]} $year"
            "$datePart, $time"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Like formatDateTimeWithMonth with short month names and no year, for example "5 Mar -
     * 14:00". A null parse gives "", and other exceptions are logged and give "".
     */
    fun formatDateTimeShort(input: String?): String {
        if (input.isNullOrEmpty()) return ""
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = inputFormat.parse(input)
            date?.let {
                val calendar = calendar
                calendar.time = it
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val monthIndex = calendar.get(Calendar.MONTH)

                val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                val time = timeFormat.format(it)
                "$day ${monthNamesShort[monthIndex]} - $time"
            } ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * isoFormat has no zone set, so the text's clock fields are read as default-zone time and the
     * day, short month and year come out unchanged from the text.
     */
    fun formatDayMonthYearShort(input: String?): String {
        if (input.isNullOrEmpty()) return ""
        return try {
            val date = isoFormat.parse(input)
            val calendar = calendar
            calendar.time = date!!

            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val monthIndex = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)

            "$day ${monthNamesShort[monthIndex]} $year"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Same as formatDayMonthYearShort but with full month names, for example "5 Maret" followed by
     * the year.
     */
    fun formatDayMonthYear(input: String?): String {
        if (input.isNullOrEmpty()) return ""
        return try {
            val date = isoFormat.parse(input)
            val calendar = calendar
            calendar.time = date!!

            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val monthIndex = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)

            "$day ${monthNames[monthIndex]} $year"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * A null date fails at the !! and is caught, giving "".
     */
    fun formatDayMonthYearFromDate(date: Date?): String {
        return try {
            val calendar = calendar
            calendar.time = date!!

            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val monthIndex = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)

            return "$day ${monthNames[monthIndex]} $year"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    /**
     * Turns a count of seconds into "mm:ss", or "hh:mm:ss" from one hour up: 125 gives "02:05" and
     * 3725 gives "01:02:05". Hours are not capped at 24.
     */
    fun formatHourMinuteSecond(time: Long): String {
        val hours = time / 3600
        val minutes = (time % 3600) / 60
        val seconds = time % 60

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }


    /**
     * Reads dateTime as UTC with inputFormat and writes it in timeZone with outPutFormat. Null
     * input gives "", and a ParseException from text that does not parse reaches the caller.
     */
    fun reformatDateInZone(
        dateTime: String?,
        inputFormat: String,
        outPutFormat: String,
        timeZone: TimeZone = TimeZone.getDefault()
    ): String {
        var dateTimeString = ""
        if (dateTime != null) {
            val dateParser = SimpleDateFormat(inputFormat, Locale.ROOT)
            dateParser.timeZone = TimeZone.getTimeZone("UTC")
            val date = dateParser.parse(dateTime)
            // The zone and pattern are changed only after parsing, so the same formatter parses in
            // UTC and formats in the target zone.
            dateParser.timeZone = timeZone
            if (date !=null) {
                dateParser.applyPattern(outPutFormat)
                dateTimeString = dateParser.format(date)
            }
        }
        return dateTimeString
    }

    /**
     * Turns 24-hour "HH:mm" into 12-hour time with a marker, for example "14:05" into "02:05" plus
     * the locale's PM text. Text that does not parse is returned unchanged.
     */
    fun formatTime12h(time: String, locale: Locale = TextFormatter.defaultLocale()): String {
        return try {
            val timeParser = SimpleDateFormat("HH:mm", locale)
            val parsedDate = timeParser.parse(time)
            val timeFormat = SimpleDateFormat("hh:mm a", locale)
            val timeOutString = parsedDate?.let { timeFormat.format(it) }
            timeOutString ?: time
        } catch (e: ParseException) {
            e.printStackTrace()
            time
        }
    }

    fun ageFromYear(birthYear: String?): Int {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The calendar year minus the birth year, with no month or day check. Null or non-numeric
        // input counts as 0, so the result is the current year itself.
        return (currentYear - (birthYear?.toLongOrNull() ?: 0L)).toInt()
    }

    /**
     * No zone is set, so the text is read as default-zone time and the literal 'Z' carries no
     * offset. Null, empty or unparseable input gives 0.
     */
    fun parseIsoToMillis(isoString: String?): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        return try {
            if (isoString.isNullOrEmpty()) {
                return 0L
            }

            val date = sdf.parse(isoString)
            date?.time ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * The default pattern gives the full weekday name, a two-digit day and the standalone short
     * month, in the default zone. Any exception gives null.
     */
    fun formatMillis(millis: Long, pattern: String = "EEEE, dd LLL", locale: Locale = TextFormatter.defaultLocale()): String? {
        return try {
            val sdf = SimpleDateFormat(pattern, locale)
            sdf.format(millis)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads ISO text as UTC. Null, empty or unparseable input gives null.
     */
    fun parseIsoDate(dateString: String?): Date? {
        if (dateString.isNullOrEmpty()) return null
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return try { formatter.parse(dateString) } catch (_: Exception) { null }
    }

    /**
     * Writes the default-zone calendar date of the instant as "yyyy-MM-dd" with padding, so month
     * 3 and day 7 end in "-03-07".
     */
    fun formatMillisAsIsoDate(startDateTimeMillis: Long): String {
        val calendar = calendar
        calendar.timeInMillis = startDateTimeMillis

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val monthString = if (month < 10) "0$month" else "$month"
        val dayString = if (day < 10) "0$day" else "$day"

        return "$year-$monthString-$dayString"
    }

    /**
     * A local date and time ("yyyy-MM-dd HH:mm:ss", the default zone) as the server's UTC time
     * ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). Text that does not parse gives "".
     */
    fun toUtcTime(localDateTime: String): String {
        // Read in the default zone. In a UTC+7 zone, a time of "10:00:00" comes out as
        // "03:00:00.000Z" on the same day.
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(localDateTime)
        } catch (e: ParseException) {
            null
        } ?: return ""
        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormat.format(date)
    }

    /**
     * isoFormat uses the default zone, so the output carries the local clock time in front of the
     * literal 'Z'.
     */
    fun formatIsoFromMillis(timeMillis: Long): String {
        return isoFormat.format(Date(timeMillis))
    }

    /**
     * Parses "HH:mm:ss" onto the epoch day. Null or empty input uses the current UTC clock time.
     * On a parse failure the initial Date() stays, which holds the full current instant rather
     * than a time on the epoch day.
     */
    fun parseTime(timeString: String?): Date {
        val formatter = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
        var time = Date()
        try {
            time = if (!timeString.isNullOrEmpty()) {
                formatter.parse(timeString)
            } else {
                formatter.parse(currentTimeFormatted("HH:mm:ss"))
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return time
    }

    /**
     * Splits on ":" and keeps the first two parts as numbers: "09:30" gives (9, 30) and "09:30:00"
     * also gives (9, 30). If either part is missing or not a number, both become null, so "9"
     * gives (null, null). Ranges are not checked, so "25:99" gives (25, 99).
     */
    fun parseHourMinute(timeString: String?): Pair<Int?, Int?> {
        return Pair(
            timeString?.split(":")?.getOrNull(0)?.toIntOrNull(),
            timeString?.split(":")?.getOrNull(1)?.toIntOrNull()
        ).takeIf { (hour, minute) -> hour != null && minute != null } ?: Pair(null, null)

    }

    /**
     * The reverse of [convertUtcTimeToLocal]: "HH:mm:ss" read in the default zone on the epoch day and
     * written in UTC. In a UTC+7 zone, "09:30:00" becomes "02:30:00". Null or unparseable input returns "".
     */
    fun convertLocalTimeToUtc(localTime: String?): String {
        if (localTime == null) return ""
        return try {
            val localFormat = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
            localFormat.timeZone = TimeZone.getDefault()
            val date = localFormat.parse(localTime) ?: return ""
            val utcFormat = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            utcFormat.format(date)
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * "HH:mm:ss" read as UTC on the epoch day and written in the default zone; in a UTC+7 zone,
     * "02:30:00" becomes "09:30:00". The offset used is the one the zone had on the epoch day.
     * Null or unparseable input gives "".
     */
    fun convertUtcTimeToLocal(utcTime: String?): String {
        try {
            val utcFormat = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            if (utcTime == null) return ""
            val utcDate: Date = try {
                utcFormat.parse(utcTime)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            } ?: return ""

            val localFormat = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
            localFormat.timeZone = TimeZone.getDefault()

            return localFormat.format(utcDate.time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the default zone and writes the same pattern in UTC, so in a
     * UTC+7 zone "10:00:00" becomes "03:00:00" and the date part moves back when the time crosses
     * midnight. Empty or unparseable input gives "".
     */
    fun normalizeDateTime(dateString: String): String {
        if(dateString.isEmpty()) return ""
        return try {
            val apiDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
            val date: Date = apiDateFormat.parse(dateString) ?: return ""

            val apiDateFormatted = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
            apiDateFormatted.timeZone = TimeZone.getTimeZone("UTC")
            apiDateFormatted.format(date) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Parses as UTC, so the default "yyyy-MM-dd" pattern gives midnight UTC of that day. Null or
     * empty input gives the current time, a null parse gives 0, and a ParseException reaches the
     * caller.
     */
    fun parseDateToMillis(dateString: String?, pattern: String = "yyyy-MM-dd", locale: Locale = TextFormatter.defaultLocale()): Long {
        if (dateString.isNullOrEmpty()) return System.currentTimeMillis()
        val sdf = SimpleDateFormat(pattern, locale)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(dateString)?.time ?: 0L
    }

    /**
     * Rounds seconds to whole minutes, going up when the leftover fraction is at least 0.3 of a
     * minute: 90 s gives "2", 60 s gives "1", 20 s gives "1" and 17 s gives "0". Null gives "".
     */
    fun formatMinutesRounded(durationSeconds: Long?): String {
        return if (durationSeconds != null) {
            // Float division: a value such as 78 s gives a remainder just under 0.3, so it rounds
            // down to "1".
            val minutesFloat = durationSeconds.toFloat() / 60
            val minutesInt = minutesFloat.toInt()
            val remainder = minutesFloat - minutesInt

            val roundedMinutes =
                if (remainder >= 0.3) {
                    minutesInt + 1
                } else {
                    minutesInt
                }

            roundedMinutes.toString()
        } else {
            ""
        }
    }

    /**
     * The same Indonesian day, week, month, year, hour and minute cascade as timeAgoFromIso,
     * starting from epoch milliseconds with no parsing. Null gives "", and a future time gives "1
     * detik lalu".
     */
    fun timeAgoFromMillis(timestampMillis: Long?): String {
        if (timestampMillis == null) return ""

        val date = Date(timestampMillis)
        val now = Date()
        val diff = now.time - date.time
        var timeAgo = ""

        val days = TimeUnit.MILLISECONDS.toDays(diff).toInt()

        if (days > 0) {
            timeAgo = when {
                days > 365 -> "${days / 365} tahun lalu"
                days > 30 -> "${days / 30} bulan lalu"
                days > 7 -> "${days / 7} minggu lalu"
                else -> "${days} hari lalu"
            }
        } else {
            val hours = TimeUnit.MILLISECONDS.toHours(diff) - (days * 24)
            if (hours > 0) {
                timeAgo = "${hours} jam lalu"
            } else {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - (TimeUnit.MILLISECONDS.toHours(diff) * 60)
                if (minutes > 0) {
                    timeAgo = "${minutes} menit lalu"
                } else {
                    timeAgo = "1 detik lalu"
                }
            }
        }

        return timeAgo
    }
}
