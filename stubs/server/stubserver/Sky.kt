// Part of the astrology web API stand-in: a rough sky for a date, time and place, from mean
// motions (circular orbits, one equation-of-centre term for Sun and Moon), a Lahiri-like
// ayanamsa, a simple ascendant and a simple sunrise. Good to a few degrees, which is enough here.
package stubserver

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

object Names {
    val signs = listOf("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces")
    val signLords = listOf("Mars", "Venus", "Mercury", "Moon", "Sun", "Mercury", "Venus", "Mars", "Jupiter", "Saturn", "Saturn", "Jupiter")
    val nakshatras = listOf("Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra", "Punarvasu", "Pushya", "Ashlesha",
        "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra", "Swati", "Vishakha", "Anuradha", "Jyeshtha",
        "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana", "Dhanishta", "Shatabhisha", "Purva Bhadrapada", "Uttara Bhadrapada", "Revati")
    val nakshatraDeities = listOf("Ashwini Kumaras", "Yama", "Agni", "Brahma", "Soma", "Rudra", "Aditi", "Brihaspati", "Sarpa",
        "Pitris", "Bhaga", "Aryaman", "Savitr", "Vishwakarma", "Vayu", "Indragni", "Mitra", "Indra",
        "Nirriti", "Apas", "Vishvedevas", "Vishnu", "Vasus", "Varuna", "Aja Ekapada", "Ahir Budhnya", "Pushan")
    /** Vimshottari order, also the lords of the nakshatras from Ashwini on. */
    val dashaLords = listOf("Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury")
    val dashaYears = listOf(7, 20, 6, 10, 7, 18, 16, 19, 17)
    val tithis = listOf("Pratipada", "Dwitiya", "Tritiya", "Chaturthi", "Panchami", "Shashthi", "Saptami", "Ashtami",
        "Navami", "Dashami", "Ekadashi", "Dwadashi", "Trayodashi", "Chaturdashi", "Purnima")
    val tithiDeities = listOf("Agni", "Brahma", "Gauri", "Ganesha", "Sarpa", "Kartikeya", "Surya", "Shiva",
        "Durga", "Yama", "Vishvedevas", "Vishnu", "Kamadeva", "Shiva", "Chandra")
    val yogas = listOf("Vishkumbha", "Priti", "Ayushman", "Saubhagya", "Shobhana", "Atiganda", "Sukarma", "Dhriti", "Shula",
        "Ganda", "Vriddhi", "Dhruva", "Vyaghata", "Harshana", "Vajra", "Siddhi", "Vyatipata", "Variyana",
        "Parigha", "Shiva", "Siddha", "Sadhya", "Shubha", "Shukla", "Brahma", "Indra", "Vaidhriti")
    val karanas = listOf("Bava", "Balava", "Kaulava", "Taitila", "Garaja", "Vanija", "Vishti", "Shakuni", "Chatushpada", "Naga", "Kimstughna")
    val karanaDeities = listOf("Indra", "Brahma", "Mitra", "Aryaman", "Bhumi", "Lakshmi", "Yama", "Kali", "Rudra", "Sarpa", "Vayu")
    val weekdays = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
    val months = listOf("Chaitra", "Vaishakha", "Jyeshtha", "Ashadha", "Shravana", "Bhadrapada", "Ashwin", "Kartika",
        "Margashirsha", "Pausha", "Magha", "Phalguna")
    val ritus = listOf("Vasanta", "Grishma", "Varsha", "Sharad", "Hemanta", "Shishira")
    val samvatsaras = listOf("Prabhava", "Vibhava", "Shukla", "Pramoda", "Prajapati", "Angirasa", "Shrimukha", "Bhava", "Yuva", "Dhata",
        "Ishvara", "Bahudhanya", "Pramathi", "Vikrama", "Vrisha", "Chitrabhanu", "Subhanu", "Tarana", "Parthiva", "Vyaya",
        "Sarvajit", "Sarvadhari", "Virodhi", "Vikriti", "Khara", "Nandana", "Vijaya", "Jaya", "Manmatha", "Durmukhi",
        "Hevilambi", "Vilambi", "Vikari", "Sharvari", "Plava", "Shubhakrit", "Shobhakrit", "Krodhi", "Vishvavasu", "Parabhava",
        "Plavanga", "Kilaka", "Saumya", "Sadharana", "Virodhikrit", "Paridhavi", "Pramadi", "Ananda", "Rakshasa", "Nala",
        "Pingala", "Kalayukta", "Siddharthi", "Raudra", "Durmati", "Dundubhi", "Rudhirodgari", "Raktakshi", "Krodhana", "Akshaya")
    /** Planets in the order the planet lists use; ids are the indexes. */
    val planets = listOf("Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Ketu")
    val planetsSmall = listOf("Su", "Mo", "Ma", "Me", "Ju", "Ve", "Sa", "Ra", "Ke")
    val directions = listOf("East", "South", "West", "North")
}

fun norm(deg: Double): Double = ((deg % 360.0) + 360.0) % 360.0
private fun rad(deg: Double) = Math.toRadians(deg)

/** One moment at one place: local civil date/time with the offset tzone (hours). */
class Sky(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, val lat: Double, val lon: Double, val tzone: Double) {
    val offset: ZoneOffset = ZoneOffset.ofTotalSeconds((tzone * 3600).toInt())
    val local: LocalDateTime = LocalDateTime.of(year, month, day, hour, minute, second)
    val instant: Instant = local.toInstant(offset)
    /** Days since J2000.0 (UT). */
    val days: Double = instant.toEpochMilli() / 86_400_000.0 + 2440587.5 - 2451545.0
    val ayanamsa: Double = 23.85 + 0.0139 * (days / 365.25)

    /** Tropical geocentric longitude of planet i (Names.planets order) days d after J2000. */
    fun tropical(i: Int, d: Double = days): Double = when (i) {
        0 -> sun(d)
        1 -> norm(218.316 + 13.176396 * d + 6.289 * sin(rad(134.963 + 13.064993 * d)))
        7 -> norm(125.04452 - 0.0529538083 * d)
        8 -> norm(125.04452 - 0.0529538083 * d + 180.0)
        else -> {
            val (l0, rate, a) = orbits.getValue(i)
            val lp = rad(l0 + rate * d)
            val le = rad(sun(d) + 180.0)
            norm(Math.toDegrees(atan2(a * sin(lp) - sin(le), a * cos(lp) - cos(le))))
        }
    }

    private fun sun(d: Double): Double {
        val g = rad(357.528 + 0.9856003 * d)
        return norm(280.460 + 0.9856474 * d + 1.915 * sin(g) + 0.020 * sin(2 * g))
    }

    fun sidereal(i: Int, d: Double = days) = norm(tropical(i, d) - ayanamsa)

    /** Degrees per day (negative when retrograde). */
    fun speed(i: Int): Double {
        var s = tropical(i, days + 0.5) - tropical(i, days - 0.5)
        if (s > 180) s -= 360.0
        if (s < -180) s += 360.0
        return s
    }

    /** Tropical ascendant from local sidereal time and latitude. */
    val ascendantTropical: Double = run {
        val lst = rad(norm(280.46061837 + 360.98564736629 * days + lon))
        val eps = rad(23.4393)
        norm(Math.toDegrees(atan2(cos(lst), -(sin(lst) * cos(eps) + tan(rad(lat)) * sin(eps)))))
    }
    val ascendant: Double = norm(ascendantTropical - ayanamsa)

    val sunSid get() = sidereal(0)
    val moonSid get() = sidereal(1)
    /** Moon minus Sun, 0..360. */
    val elongation get() = norm(tropical(1) - tropical(0))
    val tithiIndex get() = floor(elongation / 12).toInt()
    val yogaIndex get() = floor(norm(sunSid + moonSid) / (360.0 / 27)).toInt()
    val karanaStep get() = floor(elongation / 6).toInt()
    val karanaIndex: Int
        get() = when (val k = karanaStep) {
            0 -> 10
            57, 58, 59 -> k - 50
            else -> (k - 1) % 7
        }

    val weekday: String get() = Names.weekdays[local.dayOfWeek.value - 1]

    /** Local clock hours of sunrise/sunset for the day, the Sun's centre at altitude h0. */
    fun sunTimes(h0: Double = -0.833): Pair<Double, Double> {
        val n = local.dayOfYear
        val decl = rad(-23.44 * cos(rad(360.0 / 365 * (n + 10))))
        val b = rad(360.0 / 365 * (n - 81))
        val eot = 9.87 * sin(2 * b) - 7.53 * cos(b) - 1.5 * sin(b)
        val noon = 12.0 - lon / 15.0 + tzone - eot / 60.0
        val cosH = ((sin(rad(h0)) - sin(rad(lat)) * sin(decl)) / (cos(rad(lat)) * cos(decl))).coerceIn(-1.0, 1.0)
        val h = Math.toDegrees(acos(cosH)) / 15.0
        return Pair(noon - h, noon + h)
    }

    /** The instant when a quantity growing at rate deg/day covers the remaining degrees. */
    fun after(remaining: Double, rate: Double): Instant = instant.plusMillis((remaining / rate * 86_400_000).toLong())

    companion object {
        /** Mean longitude at J2000, degrees/day, orbit radius (AU) for Mars..Saturn. */
        private val orbits = mapOf(
            2 to Triple(355.433, 0.5240208, 1.5237),
            3 to Triple(252.251, 4.0923344, 0.3871),
            4 to Triple(34.351, 0.0830853, 5.2026),
            5 to Triple(181.980, 1.6021302, 0.7233),
            6 to Triple(50.078, 0.0334442, 9.5549)
        )

        fun sign(lon: Double) = floor(norm(lon) / 30).toInt() % 12
        fun nakshatra(lon: Double) = floor(norm(lon) / (360.0 / 27)).toInt() % 27
        fun pada(lon: Double) = floor(norm(lon) % (360.0 / 27) / (360.0 / 108)).toInt() + 1
        fun navamsa(lon: Double) = floor(norm(lon) * 9 / 30).toInt() % 12

        /** "H:mm:ss" of local clock hours (wrapped into one day). */
        fun clock(hours: Double): String {
            val total = Math.floorMod(Math.round(hours * 3600), 86400L)
            return "%d:%02d:%02d".format(total / 3600, total / 60 % 60, total % 60)
        }

        fun date(date: LocalDate) = "${date.dayOfMonth}-${date.monthValue}-${date.year}"
    }
}
