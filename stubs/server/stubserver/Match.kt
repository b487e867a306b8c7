// Part of the astrology web API stand-in: ashtakoot guna points (match_ashtakoot_points) from the
// groom's and the bride's Moon sign and nakshatra, by simple versions of the eight koot rules.
package stubserver

object Match {
    private val varnas = listOf("Kshatriya", "Vaishya", "Shudra", "Brahmin") // by sign % 4
    private val varnaRank = listOf(3, 2, 1, 4)
    private val vashyas = listOf("Chatushpada", "Chatushpada", "Manava", "Jalachara", "Vanachara", "Manava",
        "Manava", "Keeta", "Manava", "Jalachara", "Manava", "Jalachara")
    private val yonis = listOf("Horse", "Elephant", "Sheep", "Serpent", "Serpent", "Dog", "Cat", "Sheep", "Cat", "Rat", "Rat", "Cow",
        "Buffalo", "Tiger", "Buffalo", "Tiger", "Deer", "Deer", "Dog", "Monkey", "Mongoose", "Monkey", "Lion", "Horse", "Lion", "Cow", "Elephant")
    private val enemyYonis = listOf("Horse" to "Buffalo", "Elephant" to "Lion", "Sheep" to "Monkey", "Serpent" to "Mongoose",
        "Dog" to "Deer", "Cat" to "Rat", "Cow" to "Tiger")
    private const val GANAS = "DMRMDMDDRRMMDRDRDRRMMDRRMMD"
    private val ganaNames = mapOf('D' to "Deva", 'M' to "Manushya", 'R' to "Rakshasa")
    private val nadis = listOf("Adi", "Madhya", "Antya", "Antya", "Madhya", "Adi")
    private val friends = mapOf(
        "Sun" to listOf("Moon", "Mars", "Jupiter"), "Moon" to listOf("Sun", "Mercury"), "Mars" to listOf("Sun", "Moon", "Jupiter"),
        "Mercury" to listOf("Sun", "Venus"), "Jupiter" to listOf("Sun", "Moon", "Mars"), "Venus" to listOf("Mercury", "Saturn"),
        "Saturn" to listOf("Mercury", "Venus"))
    private val enemies = mapOf(
        "Sun" to listOf("Venus", "Saturn"), "Moon" to listOf(), "Mars" to listOf("Mercury"), "Mercury" to listOf("Moon"),
        "Jupiter" to listOf("Mercury", "Venus"), "Venus" to listOf("Sun", "Moon"), "Saturn" to listOf("Sun", "Moon", "Mars"))

    /** 2 friend, 1 neutral, 0 enemy: how planet a regards planet b. */
    fun regard(a: String, b: String): Int = when {
        friends[a]?.contains(b) == true -> 2
        enemies[a]?.contains(b) == true -> 0
        else -> 1
    }

    private fun koot(description: String, male: String, female: String, points: Number, total: Int) = linkedMapOf(
        "description" to description, "male_koot_attribute" to male, "female_koot_attribute" to female,
        "received_points" to points, "total_points" to total)

    fun points(groom: Sky, bride: Sky): Map<String, Any> {
        val gs = Sky.sign(groom.moonSid)
        val bs = Sky.sign(bride.moonSid)
        val gn = Sky.nakshatra(groom.moonSid)
        val bn = Sky.nakshatra(bride.moonSid)

        val varna = if (varnaRank[gs % 4] >= varnaRank[bs % 4]) 1 else 0
        val gv = vashyas[gs]
        val bv = vashyas[bs]
        val vashya = when {
            gv == bv -> 2.0
            gv in listOf("Keeta", "Vanachara") || bv in listOf("Keeta", "Vanachara") -> 0.0
            gv == "Manava" || bv == "Manava" -> 1.0
            else -> 0.5
        }
        val taraGood = { from: Int, to: Int -> ((to - from + 27) % 27 + 1) % 9 !in listOf(3, 5, 7) }
        val taraCount = listOf(taraGood(bn, gn), taraGood(gn, bn)).count { it }
        val tara = listOf(0.0, 1.5, 3.0)[taraCount]
        val gy = yonis[gn]
        val by = yonis[bn]
        // Only the scores 4, 2 and 0 are given, whereas the usual yoni table also gives 3 for
        // friendly animal pairs and 1 for unfriendly ones.
        val yoni = when {
            gy == by -> 4
            enemyYonis.any { it == gy to by || it == by to gy } -> 0
            else -> 2
        }
        val gl = Names.signLords[gs]
        val bl = Names.signLords[bs]
        val maitri = if (gl == bl) 5.0 else when (listOf(regard(gl, bl), regard(bl, gl)).sorted()) {
            listOf(2, 2) -> 5.0
            listOf(1, 2) -> 4.0
            listOf(1, 1) -> 3.0
            listOf(0, 2) -> 1.0
            listOf(0, 1) -> 0.5
            else -> 0.0
        }
        val gg = GANAS[gn]
        val bg = GANAS[bn]
        // The score ignores which partner is the groom, giving 5 for Deva with Manushya and 1 for
        // Deva with Rakshasa either way, whereas the usual gana table scores these pairs by which
        // partner holds which gana.
        val gan = when {
            gg == bg -> 6
            setOf(gg, bg) == setOf('D', 'M') -> 5
            setOf(gg, bg) == setOf('D', 'R') -> 1
            else -> 0
        }
        val distance = (bs - gs + 12) % 12 + 1
        val bhakut = if (distance in listOf(2, 12, 5, 9, 6, 8)) 0 else 7
        val nadi = if (nadis[gn % 6] == nadis[bn % 6]) 0 else 8
        val total = varna + vashya + tara + yoni + maitri + gan + bhakut + nadi
        val ok = total >= 18
        return linkedMapOf(
            "varna" to koot("Natural refinement / work", varnas[gs % 4], varnas[bs % 4], varna, 1),
            "vashya" to koot("Innate giving / attraction towards each other", gv, bv, vashya, 2),
            "tara" to koot("Comfort / prosperity / health", "${(bn - gn + 27) % 27 + 1}", "${(gn - bn + 27) % 27 + 1}", tara, 3),
            "yoni" to koot("Intimate physical", gy, by, yoni, 4),
            "maitri" to koot("Friendship", gl, bl, maitri, 5),
            "gan" to koot("Temperament", ganaNames.getValue(gg), ganaNames.getValue(bg), gan, 6),
            "bhakut" to koot("Constructive choices / society and family", Names.signs[gs], Names.signs[bs], bhakut, 7),
            "nadi" to koot("Progeny / excess", nadis[gn % 6], nadis[bn % 6], nadi, 8),
            "total" to linkedMapOf("total_points" to 36, "received_points" to total, "minimum_required" to 18),
            "conclusion" to linkedMapOf("status" to ok,
                "report" to "The match scores ${if (total % 1.0 == 0.0) total.toInt() else total} of 36 points (groom's Moon in ${Names.nakshatras[gn]}, bride's Moon in " +
                    "${Names.nakshatras[bn]}). " + if (ok) "That is above the 18 points required: the match can be considered."
                    else "That is below the 18 points required: the match is not recommended.")
        )
    }
}
