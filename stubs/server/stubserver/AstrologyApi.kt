// Stand-in for the astrology web API (json.astrologyapi.com/v1/...): answers the endpoints the app
// calls, computed from the request by the simple rules in Sky, Match and Numerology. Refuses (401)
// any Authorization header other than the key the backend stand-in issued.
package stubserver

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

object AstrologyApi {
    fun answer(path: String, authorization: String?, p: Map<String, String>): Reply {
        if (authorization != Backend.apiKey) return Reply(401, StubServers.error("Unauthorized: invalid API key"))
        val parts = path.trim('/').split('/')
        if (parts.size < 2 || parts[0] != "v1") return Reply(404, StubServers.error("no such api $path"))
        val body: Any = when (parts[1]) {
            "basic_panchang" -> basicPanchang(sky(p))
            "advanced_panchang" -> advancedPanchang(sky(p))
            "planets" -> planets(sky(p), parts.getOrNull(2) == "tropical")
            "horo_chart" -> chart(sky(p), parts.getOrElse(2) { "D1" }.uppercase())
            "major_vdasha" -> majorDasha(sky(p))
            "sub_vdasha" -> subDasha(sky(p), parts.getOrElse(2) { "" })
            "sun_sign_prediction" -> prediction(parts.drop(2), p)
            "match_ashtakoot_points" -> Match.points(sky(p, "m_"), sky(p, "f_"))
            "numero_table" -> Numerology.table(p)
            "numero_report" -> Numerology.report(p)
            "numero_fav_time" -> Numerology.favTime(p)
            "numero_place_vastu" -> Numerology.placeVastu(p)
            "numero_fasts_report" -> Numerology.fasts(p)
            "numero_fav_lord" -> Numerology.favLord(p)
            "numero_fav_mantra" -> Numerology.favMantra(p)
            else -> return Reply(404, StubServers.error("no such api $path"))
        }
        return Reply(200, body)
    }

    fun num(p: Map<String, String>, key: String, default: Double? = null): Double =
        p[key]?.trim()?.takeIf { it.isNotEmpty() }?.toDouble() ?: default ?: throw IllegalArgumentException("$key is required")

    /** The birth moment of a request; prefix "m_"/"f_" for the two in match making. */
    fun sky(p: Map<String, String>, prefix: String = ""): Sky {
        fun n(key: String, default: Double? = null) = num(p, prefix + key, default)
        return Sky(n("year").toInt(), n("month").toInt(), n("day").toInt(), n("hour", 0.0).toInt(), n("min", 0.0).toInt(),
            num(p, prefix + "seconds", num(p, prefix + "sec", 0.0)).toInt(), n("lat", 0.0), n("lon", 0.0), n("tzone", 0.0))
    }

    private fun tithiName(i: Int) = if (i == 29) "Amavasya" else Names.tithis[i % 15]

    private fun basicPanchang(sky: Sky): Map<String, Any> {
        val (rise, set) = sky.sunTimes()
        val (vedicRise, vedicSet) = sky.sunTimes(0.0)
        return linkedMapOf("day" to sky.weekday, "tithi" to tithiName(sky.tithiIndex),
            "nakshatra" to Names.nakshatras[Sky.nakshatra(sky.moonSid)], "yog" to Names.yogas[sky.yogaIndex],
            "karan" to Names.karanas[sky.karanaIndex], "sunrise" to Sky.clock(rise), "sunset" to Sky.clock(set),
            "vedic_sunrise" to Sky.clock(vedicRise), "vedic_sunset" to Sky.clock(vedicSet))
    }

    private fun endTime(sky: Sky, at: Instant): Map<String, Any> {
        val t = at.atOffset(sky.offset)
        return linkedMapOf("hour" to t.hour, "minute" to t.minute, "second" to t.second)
    }

    private fun period(start: Double, end: Double) = linkedMapOf("start" to Sky.clock(start), "end" to Sky.clock(end))

    private fun advancedPanchang(sky: Sky): Map<String, Any> {
        val (rise, set) = sky.sunTimes()
        val (vedicRise, vedicSet) = sky.sunTimes(0.0)
        val part = (set - rise) / 8
        val wd = sky.local.dayOfWeek.value - 1 // Monday = 0
        fun kaal(partNo: Int) = period(rise + (partNo - 1) * part, rise + partNo * part)
        val sunSpeed = sky.speed(0)
        val moonSpeed = sky.speed(1)
        val span = 360.0 / 27
        val elong = sky.elongation
        val tithi = sky.tithiIndex
        val krishna = tithi >= 15
        val nak = Sky.nakshatra(sky.moonSid)
        val sunSign = Sky.sign(sky.sunSid)
        val moonSign = Sky.sign(sky.moonSid)
        // Lunar month named from the Sun's sign at the last new moon (Sun in Pisces: Chaitra).
        val amanta = (Sky.sign(sky.sunSid - elong * sunSpeed / (moonSpeed - sunSpeed)) + 1) % 12
        val purnimanta = if (krishna) (amanta + 1) % 12 else amanta
        val shaka = sky.local.year - if (sky.local.monthValue <= 4 && amanta >= 9) 79 else 78
        val vikram = shaka + 135
        val dayLord = listOf("Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Sun")[wd]
        val shool = listOf("East", "North", "North", "South", "West", "East", "West")[wd]
        val tithiGroup = listOf("Nanda", "Bhadra", "Jaya", "Rikta", "Purna")[(tithi % 15) % 5]
        val tithiEnd = sky.after(12 - elong % 12, moonSpeed - sunSpeed)
        val nakEnd = sky.after(span - sky.moonSid % span, moonSpeed)
        val yogEnd = sky.after(span - norm(sky.sunSid + sky.moonSid) % span, moonSpeed + sunSpeed)
        val karanEnd = sky.after(6 - elong % 6, moonSpeed - sunSpeed)
        val karan = sky.karanaIndex
        val yog = sky.yogaIndex
        // Moonrise is estimated as sunrise plus the elongation's share of a 24.84-hour cycle, and
        // moonset as 12.42 hours after that, where the real API reports the Moon's actual rise and
        // set for the place; for example, an elongation of 90 degrees puts moonrise 90 / 360 *
        // 24.84 = 6.21 hours after sunrise.
        val moonrise = rise + elong / 360 * 24.84
        // The stub always reports adhik_status as false, whereas the real API reports true when
        // the date falls in an adhik (leap) month.
        return linkedMapOf(
            "day" to sky.weekday,
            "sunrise" to Sky.clock(rise), "sunset" to Sky.clock(set),
            "moonrise" to Sky.clock(moonrise), "moonset" to Sky.clock(moonrise + 12.42),
            "vedic_sunrise" to Sky.clock(vedicRise), "vedic_sunset" to Sky.clock(vedicSet),
            "tithi" to linkedMapOf(
                "details" to linkedMapOf("tithi_number" to tithi + 1, "tithi_name" to tithiName(tithi),
                    "special" to "$tithiGroup tithi",
                    "summary" to "Tithi ${tithi % 15 + 1} of the ${if (krishna) "dark" else "bright"} fortnight; the Moon is ${elong.roundToInt()} degrees from the Sun",
                    "deity" to if (tithi == 29) "Pitris" else Names.tithiDeities[tithi % 15]),
                "end_time" to endTime(sky, tithiEnd), "end_time_ms" to tithiEnd.toEpochMilli()),
            "nakshatra" to linkedMapOf(
                "details" to linkedMapOf("nak_number" to nak + 1, "nak_name" to Names.nakshatras[nak], "ruler" to Names.dashaLords[nak % 9],
                    "deity" to Names.nakshatraDeities[nak], "special" to "Pada ${Sky.pada(sky.moonSid)}",
                    "summary" to "The Moon is in ${Names.nakshatras[nak]}, ruled by ${Names.dashaLords[nak % 9]}, in ${Names.signs[moonSign]}"),
                "end_time" to endTime(sky, nakEnd), "end_time_ms" to nakEnd.toEpochMilli()),
            "yog" to linkedMapOf(
                "details" to linkedMapOf("yog_number" to yog + 1, "yog_name" to Names.yogas[yog],
                    "special" to if (yog in listOf(0, 5, 8, 9, 12, 14, 16, 18, 26)) "Inauspicious" else "Auspicious",
                    "meaning" to "Yoga ${yog + 1} of 27, from the joint motion of the Sun and the Moon"),
                "end_time" to endTime(sky, yogEnd), "end_time_ms" to yogEnd.toEpochMilli()),
            "karan" to linkedMapOf(
                "details" to linkedMapOf("karan_number" to sky.karanaStep + 1, "karan_name" to Names.karanas[karan],
                    "special" to when { karan == 6 -> "Bhadra, avoided for auspicious work"; karan >= 7 -> "Fixed karan"; else -> "Movable karan" },
                    "deity" to Names.karanaDeities[karan]),
                "end_time" to endTime(sky, karanEnd), "end_time_ms" to karanEnd.toEpochMilli()),
            "hindu_maah" to linkedMapOf("adhik_status" to false, "purnimanta" to Names.months[purnimanta], "amanta" to Names.months[amanta],
                "amanta_id" to amanta + 1, "purnimanta_id" to purnimanta + 1),
            "paksha" to if (krishna) "Krishna Paksha" else "Shukla Paksha",
            "ritu" to Names.ritus[((sunSign + 1) % 12) / 2],
            "sun_sign" to Names.signs[sunSign], "moon_sign" to Names.signs[moonSign],
            "ayana" to if (sunSign in listOf(9, 10, 11, 0, 1, 2)) "Uttarayana" else "Dakshinayana",
            "panchang_yog" to "$tithiGroup tithi on ${sky.weekday}",
            "vikram_samvat" to vikram, "shaka_samvat" to shaka,
            "vkram_samvat_name" to Names.samvatsaras[(vikram + 9) % 60], "shaka_samvat_name" to Names.samvatsaras[(shaka + 11) % 60],
            "disha_shool" to shool,
            "disha_shool_remedies" to "If travel towards the $shool cannot be avoided on ${sky.weekday}, start after a prayer to $dayLord",
            "nak_shool" to linkedMapOf("direction" to Names.directions[nak % 4],
                "remedies" to "Under ${Names.nakshatras[nak]} avoid setting out to the ${Names.directions[nak % 4]}"),
            "moon_nivas" to Names.directions[moonSign % 4],
            "abhijit_muhurta" to period(rise + 7 * (set - rise) / 15, rise + 8 * (set - rise) / 15),
            "rahukaal" to kaal(listOf(2, 7, 5, 6, 4, 3, 8)[wd]),
            "guliKaal" to kaal(listOf(6, 5, 4, 3, 2, 1, 7)[wd]),
            "yamghant_kaal" to kaal(listOf(4, 3, 2, 1, 7, 6, 5)[wd])
        )
    }

    /** Nine planets and the ascendant (sidereal), or the same tropical. Whole-sign houses. */
    private fun planets(sky: Sky, tropical: Boolean): List<Map<String, Any>> {
        val asc = if (tropical) sky.ascendantTropical else sky.ascendant
        val ascSign = Sky.sign(asc)
        return (0..9).map { id ->
            val lon = if (id == 9) asc else if (tropical) sky.tropical(id) else sky.sidereal(id)
            val speed = if (id == 9) 0.0 else sky.speed(id)
            val sign = Sky.sign(lon)
            val house = (sign - ascSign + 12) % 12 + 1
            val row = linkedMapOf<String, Any>("id" to id, "name" to if (id == 9) "Ascendant" else Names.planets[id],
                "fullDegree" to lon, "normDegree" to lon % 30, "speed" to speed.roundToInt(), "isRetro" to (speed < 0),
                "sign" to Names.signs[sign], "house" to house)
            if (!tropical) {
                val nak = Sky.nakshatra(lon)
                val stage = (lon % 30 / 6).toInt().coerceAtMost(4)
                row += linkedMapOf("signLord" to Names.signLords[sign], "nakshatra" to Names.nakshatras[nak],
                    "nakshatraLord" to Names.dashaLords[nak % 9], "nakshatra_pad" to Sky.pada(lon),
                    "is_planet_set" to (id != 9 && house <= 6),
                    "planet_awastha" to listOf("Bala", "Kumara", "Yuva", "Vriddha", "Mrita")[if (sign % 2 == 0) stage else 4 - stage])
            }
            row
        }
    }

    /** Twelve houses from the chart's first sign (ascendant, Moon's, Sun's or navamsa ascendant). */
    private fun chart(sky: Sky, kind: String): List<Map<String, Any>> {
        val place: (Double) -> Int = if (kind == "D9") { lon -> Sky.navamsa(lon) } else { lon -> Sky.sign(lon) }
        val lons = (0..8).map { sky.sidereal(it) } + sky.ascendant
        // Only the D1, D9, MOON and SUN charts are built, and any other chart id throws; the real
        // API also serves the other divisional charts.
        val first = when (kind) {
            "D1", "D9" -> place(sky.ascendant)
            "MOON" -> place(lons[1])
            "SUN" -> place(lons[0])
            else -> throw IllegalArgumentException("chart $kind not supported")
        }
        val names = Names.planets + "Ascendant"
        val small = Names.planetsSmall + "As"
        return (0 until 12).map { h ->
            val s = (first + h) % 12
            val here = lons.indices.filter { place(lons[it]) == s }
            linkedMapOf("sign" to s + 1, "sign_name" to Names.signs[s], "planet" to here.map { names[it] }, "planet_small" to here.map { small[it] })
        }
    }

    private const val YEAR_MS = 365.25 * 86_400_000

    private fun dashaDate(sky: Sky, at: Instant) = DateTimeFormatter.ofPattern("d-M-yyyy H:mm").format(at.atOffset(sky.offset))

    /** Vimshottari: the Moon's nakshatra lord first, its balance from the part still to run. */
    private fun mahadashas(sky: Sky): List<Triple<Int, Instant, Instant>> {
        val span = 360.0 / 27
        val firstLord = Sky.nakshatra(sky.moonSid) % 9
        val passed = sky.moonSid % span / span
        var start = sky.instant.minusMillis((passed * Names.dashaYears[firstLord] * YEAR_MS).toLong())
        return (0 until 9).map { k ->
            val lord = (firstLord + k) % 9
            val end = start.plusMillis((Names.dashaYears[lord] * YEAR_MS).toLong())
            Triple(lord, start, end).also { start = end }
        }
    }

    private fun dashaRow(sky: Sky, lord: Int, start: Instant, end: Instant) = linkedMapOf(
        "planet" to Names.dashaLords[lord], "planet_id" to Names.planets.indexOf(Names.dashaLords[lord]),
        "start" to dashaDate(sky, start), "end" to dashaDate(sky, end))

    private fun majorDasha(sky: Sky) = mahadashas(sky).map { (lord, start, end) -> dashaRow(sky, lord, start, end) }

    /** Antar dashas of one mahadasha: same order from its own lord, lengths in proportion. */
    private fun subDasha(sky: Sky, planet: String): List<Map<String, Any>> {
        val (md, mdStart, _) = mahadashas(sky).firstOrNull { Names.dashaLords[it.first].equals(planet, true) }
            ?: throw IllegalArgumentException("unknown planet $planet")
        var start = mdStart
        return (0 until 9).map { k ->
            val lord = (md + k) % 9
            val end = start.plusMillis((Names.dashaYears[md] * Names.dashaYears[lord] / 120.0 * YEAR_MS).toLong())
            dashaRow(sky, lord, start, end).also { start = end }
        }
    }

    /** daily/{sign}, daily/previous/{sign}, daily/next/{sign}: the transit Moon's house from the sign. */
    private fun prediction(parts: List<String>, p: Map<String, String>): Map<String, Any> {
        val signName = parts.lastOrNull() ?: ""
        val sign = Names.signs.indexOfFirst { it.equals(signName, true) }
        require(parts.firstOrNull() == "daily" && sign >= 0) { "unknown sign $signName" }
        val offset = ZoneOffset.ofTotalSeconds((num(p, "tzone", 0.0) * 3600).toInt())
        val shift = when (parts.getOrNull(1)) { "previous" -> -1L; "next" -> 1L; else -> 0L }
        val date: LocalDate = LocalDate.now(offset).plusDays(shift)
        val sky = Sky(date.year, date.monthValue, date.dayOfMonth, 12, 0, 0, 0.0, 0.0, offset.totalSeconds / 3600.0)
        val moonSign = Sky.sign(sky.moonSid)
        val house = (moonSign - sign + 12) % 12 + 1
        val good = house in listOf(1, 3, 6, 7, 10, 11)
        val v = (house + date.dayOfYear) % 3
        fun pick(vararg s: String) = s[v]
        val tone = if (good) "favourable" else "testing"
        val lucky = listOf((date.dayOfMonth + sign) % 9 + 1, (house + date.monthValue) % 9 + 1).distinct()
        return linkedMapOf(
            "status" to true, "sun_sign" to Names.signs[sign], "prediction_date" to Sky.date(date),
            "prediction" to linkedMapOf(
                "personal_life" to "With the Moon in ${Names.signs[moonSign]}, your house $house, the day is $tone for family and partners. " +
                    pick("Listen before you answer.", "Share a meal with someone close.", "Keep promises small and keep them."),
                "profession" to "Work goes ${if (good) "smoothly" else "slowly"} under ${Names.nakshatras[Sky.nakshatra(sky.moonSid)]}. " +
                    pick("Finish pending tasks first.", "A colleague's advice helps.", "Avoid signing in haste."),
                "health" to pick("Rest well and drink enough water.", "A walk in the morning keeps you fresh.", "Mind your diet today.") +
                    if (good) " Energy stays high." else " Do not overstrain.",
                "emotions" to "The ${tithiName(sky.tithiIndex)} tithi ${if (good) "lifts" else "unsettles"} your mood. " +
                    pick("Stay calm.", "Trust your instinct.", "Give yourself time."),
                "travel" to if (good) "Short journeys bring results." else "Postpone travel that can wait.",
                "luck" to "Lucky numbers: ${lucky.joinToString(", ")}. Lucky colour: ${listOf("Red", "White", "Green", "Yellow", "Blue", "Orange")[(sign + v) % 6]}."
            )
        )
    }
}
