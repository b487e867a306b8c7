// Part of the astrology web API stand-in: the numero_* endpoints. Radical number = digit sum of the
// birth day, destiny number = digit sum of the whole date, name number = Chaldean letter values of
// the name; everything else follows from the ruling planet of the radical number.
package stubserver

object Numerology {
    private const val CHALDEAN = "12345835112345781234666517" // a..z
    private val rulers = listOf("Sun", "Moon", "Jupiter", "Rahu", "Mercury", "Venus", "Ketu", "Saturn", "Mars") // 1..9
    private val days = mapOf("Sun" to "Sunday", "Moon" to "Monday", "Mars" to "Tuesday", "Mercury" to "Wednesday",
        "Jupiter" to "Thursday", "Venus" to "Friday", "Saturn" to "Saturday", "Rahu" to "Saturday", "Ketu" to "Tuesday")
    private val gods = mapOf("Sun" to "Surya", "Moon" to "Shiva", "Mars" to "Hanuman", "Mercury" to "Vishnu",
        "Jupiter" to "Brihaspati", "Venus" to "Lakshmi", "Saturn" to "Shani", "Rahu" to "Durga", "Ketu" to "Ganesha")
    private val metals = mapOf("Sun" to "Gold", "Moon" to "Silver", "Mars" to "Copper", "Mercury" to "Bronze",
        "Jupiter" to "Gold", "Venus" to "Silver", "Saturn" to "Iron", "Rahu" to "Mixed metals", "Ketu" to "Iron")
    private val stones = mapOf("Sun" to "Ruby", "Moon" to "Pearl", "Mars" to "Red Coral", "Mercury" to "Emerald",
        "Jupiter" to "Yellow Sapphire", "Venus" to "Diamond", "Saturn" to "Blue Sapphire", "Rahu" to "Hessonite", "Ketu" to "Cat's Eye")
    private val substones = mapOf("Sun" to "Garnet", "Moon" to "Moonstone", "Mars" to "Carnelian", "Mercury" to "Peridot",
        "Jupiter" to "Citrine", "Venus" to "White Sapphire", "Saturn" to "Amethyst", "Rahu" to "Zircon", "Ketu" to "Tiger's Eye")
    private val colors = mapOf("Sun" to "Orange", "Moon" to "White", "Mars" to "Red", "Mercury" to "Green",
        "Jupiter" to "Yellow", "Venus" to "Pink", "Saturn" to "Blue", "Rahu" to "Grey", "Ketu" to "Brown")
    private val mantras = mapOf("Sun" to "Om Suryaya Namah", "Moon" to "Om Chandraya Namah", "Mars" to "Om Bhaumaya Namah",
        "Mercury" to "Om Budhaya Namah", "Jupiter" to "Om Gurave Namah", "Venus" to "Om Shukraya Namah",
        "Saturn" to "Om Shanaye Namah", "Rahu" to "Om Rahave Namah", "Ketu" to "Om Ketave Namah")
    private val directions = mapOf("Sun" to "East", "Moon" to "North-West", "Mars" to "South", "Mercury" to "North",
        "Jupiter" to "North-East", "Venus" to "South-East", "Saturn" to "West", "Rahu" to "South-West", "Ketu" to "North-West")
    private val traits = listOf("leadership and independence", "sensitivity and cooperation", "wisdom and expression",
        "discipline and hard work", "quick thinking and change", "harmony and care for others",
        "reflection and spiritual search", "patience and ambition", "courage and energy")

    /** Rahu acts like Saturn and Ketu like Mars in friendships. */
    private fun asPlanet(p: String) = when (p) { "Rahu" -> "Saturn"; "Ketu" -> "Mars"; else -> p }

    fun reduce(n: Int): Int = if (n <= 0) 0 else 1 + (n - 1) % 9

    private class Numbers(p: Map<String, String>) {
        val name = p["name"] ?: ""
        val day = AstrologyApi.num(p, "day").toInt()
        val month = AstrologyApi.num(p, "month").toInt()
        val year = AstrologyApi.num(p, "year").toInt()
        val radical = reduce(day)
        val destiny = reduce("$day$month$year".sumOf { it - '0' })
        val nameNumber = reduce(name.lowercase().filter { it in 'a'..'z' }.sumOf { CHALDEAN[it - 'a'] - '0' })
        val ruler = rulers[radical - 1]
        /** Numbers 1..9 (other than the radical) split by how their ruler and ours regard each other. */
        fun numbersBy(relation: Int) = (1..9).filter { it != radical }
            .filter { Match.regard(asPlanet(ruler), asPlanet(rulers[it - 1])) == relation }.joinToString(", ")
    }

    fun table(p: Map<String, String>): Map<String, Any> {
        val n = Numbers(p)
        return linkedMapOf("name" to n.name, "date" to "${n.day}-${n.month}-${n.year}",
            "destiny_number" to n.destiny, "radical_number" to n.radical, "radical_num" to n.radical.toString(),
            "name_number" to n.nameNumber, "radical_ruler" to n.ruler,
            "friendly_num" to n.numbersBy(2), "neutral_num" to n.numbersBy(1), "evil_num" to n.numbersBy(0),
            "fav_day" to days.getValue(n.ruler), "fav_god" to gods.getValue(n.ruler), "fav_metal" to metals.getValue(n.ruler),
            "fav_stone" to stones.getValue(n.ruler), "fav_substone" to substones.getValue(n.ruler),
            "fav_color" to colors.getValue(n.ruler), "fav_mantra" to mantras.getValue(n.ruler))
    }

    private fun titled(title: String, description: String) = linkedMapOf("title" to title, "description" to description)

    fun report(p: Map<String, String>) = Numbers(p).run {
        titled("Radical number $radical",
            "${name.ifBlank { "You" }}, born on day $day, have radical number $radical, ruled by $ruler, which gives ${traits[radical - 1]}. " +
                "Your destiny number $destiny points to ${traits[destiny - 1]}, and your name number $nameNumber to ${traits[reduce(nameNumber).coerceAtLeast(1) - 1]}.")
    }

    fun favTime(p: Map<String, String>) = Numbers(p).run {
        val dates = (1..31).filter { reduce(it) == radical || reduce(it) == destiny }.joinToString(", ")
        titled("Favourable time for number $radical",
            "${days.getValue(ruler)} is your best day. Dates $dates of any month favour you, most of all in the hours ruled by $ruler.")
    }

    fun placeVastu(p: Map<String, String>) = Numbers(p).run {
        titled("Vastu for number $radical",
            "A home or office facing ${directions.getValue(ruler)} suits you, the direction of $ruler. " +
                "House numbers that add up to $radical or $destiny are favourable; keep ${colors.getValue(ruler).lowercase()} tones in the main room.")
    }

    fun fasts(p: Map<String, String>) = Numbers(p).run {
        titled("Fasting for number $radical",
            "Fast on ${days.getValue(ruler)}, the day of $ruler, and worship ${gods.getValue(ruler)}. Break the fast after sunset.")
    }

    fun favLord(p: Map<String, String>) = Numbers(p).run {
        titled("Lord ${gods.getValue(ruler)}",
            "Your radical number $radical is ruled by $ruler; worship of ${gods.getValue(ruler)} on ${days.getValue(ruler)} brings its blessings.")
    }

    fun favMantra(p: Map<String, String>) = Numbers(p).run {
        titled(mantras.getValue(ruler),
            "Chant ${mantras.getValue(ruler)} 108 times on ${days.getValue(ruler)} morning, facing ${directions.getValue(ruler)}.")
    }
}
