/*
 * Answers yes-or-no questions about the running device: whether the platform API level has reached
 * a given release, and whether the manufacturer and model strings in android.os.Build match known
 * patterns. Every member reads Build.VERSION.SDK_INT, Build.MANUFACTURER or Build.MODEL afresh on
 * each call and keeps no state, so calls can be made in any order and from any thread. Most model
 * checks first call a manufacturer check and then test Build.MODEL by prefix, substring, suffix or
 * exact list membership. Checks ending in All join narrower checks with short-circuit OR.
 * Chip-variant checks pair a family check with a suffix or prefix list, or with the negation of a
 * sibling check.
 */
package com.calmezo.camera.utils

import android.os.Build

/**
 * Singleton made only of computed members. Each atLeast property has a custom getter that compares
 * SDK_INT with a VERSION_CODES constant using >=, so whenever a later atLeast property is true,
 * every earlier one is true as well.
 */
object DeviceInfo {
    /**
     * SDK6
     *
     * 23: Android 6.0 (Marshmallow)
     */
    val atLeast6: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * SDK7
     *
     * 24: Android 7.0 (Nougat)
     * 25: Android 7.1 (Nougat)
     */
    val atLeast7: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * SDK8
     *
     * 26: Android 8.0 (Oreo)
     * 27: Android 8.1 (Oreo)
     */
    val atLeast8: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * SDK9
     *
     * 28: Android 9 (Pie)
     */
    val atLeast9: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * SDK10
     *
     * 29: Android 10
     */
    val atLeast10: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * SDK11
     *
     * 30: A11
     */
    val atLeast11: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /*
     * ONEPLUS
     */
    fun isOnePlus(): Boolean =
        Build.MANUFACTURER.contains("oneplus", true)

    /**
     * Substring test that ignores case, so the code may appear anywhere in Build.MODEL; a model
     * such as "X A6003" contains "A600" and matches. As in every OnePlus model check, && stops at
     * once when isOnePlus, a case-insensitive "oneplus" substring test on the manufacturer, is
     * false.
     */
    fun isOnePlus6(): Boolean =
        isOnePlus() && Build.MODEL.contains("A600", true)

    /**
     * Differs from isOnePlus6 only in the fourth character of the code: "X A6013" contains "A601"
     * but not "A600", so it matches here and fails there.
     */
    fun isOnePlus6T(): Boolean =
        isOnePlus() && Build.MODEL.contains("A601", true)

    /**
     * Same pattern as the checks above: the manufacturer test, then a case-insensitive search for
     * "A501" anywhere in the model.
     */
    fun isOnePlus5T(): Boolean =
        isOnePlus() && Build.MODEL.contains("A501", true)

    /**
     * Uses contains, unlike the prefix checks that follow, so "GM19" may come after other words in
     * the model string.
     */
    fun isOnePlus7(): Boolean =
        isOnePlus() && Build.MODEL.contains("GM19", true)

    /**
     * Case-insensitive prefix test, so "hd1913" matches, but a model that has "HD19" only after
     * other characters does not.
     */
    fun isOnePlus7T(): Boolean =
        isOnePlus() && Build.MODEL.startsWith("HD19", true)

    /**
     * "IN201" and the "IN202" of isOnePlus8Pro are distinct prefixes. "IN2010" makes this true and
     * isOnePlus8Pro false, and "IN2020" does the reverse.
     */
    fun isOnePlus8(): Boolean =
        isOnePlus() && Build.MODEL.startsWith("IN201", true)

    /**
     * Prefix test that ignores case and is anchored at the start of Build.MODEL.
     */
    fun isOnePlus8T(): Boolean =
        isOnePlus() && Build.MODEL.startsWith("KB200", true)

    fun isOnePlus8Pro(): Boolean =
        isOnePlus() && Build.MODEL.startsWith("IN202", true)

    fun isOnePlusNord(): Boolean =
        isOnePlus() && Build.MODEL.startsWith("AC200", true)

    /**
     * Prefix test that ignores case, gated by isOnePlus like the rest of this group.
     */
    fun isOnePlus9(): Boolean =
        isOnePlus() && Build.MODEL.startsWith("LE21", true)

    /**
     * LG
     */
    fun isLG(): Boolean =
        Build.MANUFACTURER.equals("LGE", true)

    /**
     * isLG needs Build.MANUFACTURER to equal "LGE", ignoring case. This check then looks for "K20"
     * anywhere in the model, also ignoring case.
     */
    fun isLGK20(): Boolean =
        isLG() && Build.MODEL.contains("K20", true)

    /**
     * These prefixes are compared case-sensitively. "H815" matches through "H81", but "h815" does
     * not.
     */
    fun isLGG4(): Boolean =
        isLG() && (
                Build.MODEL.startsWith("H81")
                        || Build.MODEL.startsWith("F500")
                        || Build.MODEL.startsWith("VS986")
                        || Build.MODEL.startsWith("V32")
                        || Build.MODEL.startsWith("US991")
                        || Build.MODEL.startsWith("LS991"))

    /**
     * Case-sensitive substring tests: any one of the eight codes anywhere in Build.MODEL is
     * enough, so "LG-H850" matches.
     */
    fun isLGG5(): Boolean =
        isLG() && (
                Build.MODEL.contains("H850")
                        || Build.MODEL.contains("H858")
                        || Build.MODEL.contains("US997")
                        || Build.MODEL.contains("H820")
                        || Build.MODEL.contains("LS992")
                        || Build.MODEL.contains("H830")
                        || Build.MODEL.contains("US992")
                        || Build.MODEL.contains("H860"))



    /**
     * Same pattern as isLGG5 with six codes. The G7, V40, V50 and Aristo 2 checks below instead
     * need Build.MODEL to equal a list entry exactly, and the G8 and V60 checks drop hyphens
     * before a case-insensitive prefix test, so "LM-G820N" becomes "LMG820N" and matches.
     */
    fun isLGG6(): Boolean =
        isLG() && (
                Build.MODEL.contains("H870")
                        || Build.MODEL.contains("H871")
                        || Build.MODEL.contains("H872")
                        || Build.MODEL.contains("LS993")
                        || Build.MODEL.contains("AS993")
                        || Build.MODEL.contains("VS998"))

    /**
     * G7, matched against the exact Build.MODEL
     */
    fun isLGG7(): Boolean =
        isLG() && Build.MODEL in listOf("LM-G710", "LM-G710N", "LM-G710VM", "G710", "SM-G710", "LM-Q850", "LMQ850EM", "LMQ850QM", "LMQ850EMW", "LMQ910UM", "LM-Q910", "LM-X510K", "LM-Q927L")

    /**
     * G8
     */
    fun isLGG8(): Boolean =
        isLG() && (Build.MODEL.replace("-", "").startsWith("LMG820", true) || Build.MODEL in listOf("LM-G850", "LMG810", "LM-G810", "LMG810EAW", "LMG850EMW"))

    /**
     * V30: "H93", "V300", "LS998", "VS996", "US998"
     */
    fun isLGV30(): Boolean =
        isLG() && (
                Build.MODEL.contains("H93")
                        || Build.MODEL.contains("V300")
                        || Build.MODEL.contains("LS998")
                        || Build.MODEL.contains("VS996")
                        || Build.MODEL.contains("US998"))

    /**
     * V405
     */
    fun isLGV40(): Boolean =
        isLG() && Build.MODEL in listOf("LM-V405", "V405", "LM-V409N")

    /**
     * V500, V450
     */
    fun isLGV50(): Boolean =
        isLG() && Build.MODEL in listOf("LM-V500", "LM-V500N", "LM-V500EM", "LM-V500XM", "LM-V450PM", "LM-V450", "LM-V510N")

    /**
     * V60
     */
    fun isLGV60(): Boolean =
        isLG() && Build.MODEL.replace("-", "").startsWith("LMV600", true)

    /**
     * Aristo 2
     */
    fun isLGAristo2(): Boolean =
        isLG() && Build.MODEL in listOf("LM-X210", "LM-X210(G)", "M210", "LM-X210VPP")

    /**
     * SAMSUNG
     */

    fun isSamsung(): Boolean =
        Build.MANUFACTURER.equals("samsung", true)

    /**
     * Sorts Samsung models by suffix alone. It is true when Build.MODEL ends, case-sensitively,
     * with F, N, B, F/DS, F/DSM or BTU. The longer suffixes are listed because "SM-G973F/DS" ends
     * in "S", so endsWith("F") misses it. Models that pass isSamsungS20FE are excluded even when
     * the suffix fits, so "SM-G780F" gives false.
     */
    fun isSamsungExynos(): Boolean =
        isSamsung() && (Build.MODEL.endsWith("F") || Build.MODEL.endsWith("N") || Build.MODEL.endsWith("B") || Build.MODEL.endsWith("F/DS") || Build.MODEL.endsWith("F/DSM") || Build.MODEL.endsWith("BTU")) && !isSamsungS20FE()

    /**
     * Covers every model starting with "SM-G98", plus those starting with "SM-G78" through
     * isSamsungS20FE. isSamsungS20, isSamsungS20Plus and isSamsungS20Ultra all fall inside this
     * set.
     */
    fun isSamsungS20All(): Boolean =
        isSamsung() && (Build.MODEL.startsWith("SM-G98") || isSamsungS20FE())

    /**
     * Two prefixes: "SM-G981U" matches, while "SM-G985F" does not and belongs to isSamsungS20Plus
     * instead.
     */
    fun isSamsungS20(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-G980") || Build.MODEL.startsWith("SM-G981"))

    /**
     * Case-sensitive prefixes "SM-G985" and "SM-G986".
     */
    fun isSamsungS20Plus(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-G985") || Build.MODEL.startsWith("SM-G986"))

    fun isSamsungS20Ultra(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G988")

    /**
     * Because isSamsungExynos rejects this prefix, a model such as "SM-G780F" falls under
     * isSamsungS20AllSnapdragon and not under isSamsungS20AllExynos.
     */
    fun isSamsungS20FE(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G78")


    /**
     * Both parts read the same Build.MODEL, so for any S20-family model exactly one of this check
     * and isSamsungS20AllSnapdragon is true.
     */
    fun isSamsungS20AllExynos(): Boolean =
        isSamsungS20All() && isSamsungExynos()

    /**
     * Complement within the family: "SM-G981U" has none of the listed suffixes, so isSamsungExynos
     * is false and this check is true.
     */
    fun isSamsungS20AllSnapdragon(): Boolean =
        isSamsungS20All() && !isSamsungExynos()



    /**
     * Prefixes "SM-G991" and "SM-G990", compared case-sensitively.
     */
    fun isSamsungS21(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-G991") || Build.MODEL.startsWith("SM-G990"))

    fun isSamsungS21Plus(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-G995") || Build.MODEL.startsWith("SM-G996"))

    fun isSamsungS21Ultra(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G998")

    /**
     * The prefix "SM-G99" also covers the "SM-G990" through "SM-G998" prefixes of the three S21
     * checks above, so each of those implies this one.
     */
    fun isSamsungS21All(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G99")

    /**
     * For "SM-G991B", the B suffix makes this true. For "SM-G991U", no listed suffix fits, so
     * isSamsungS21AllSnapdragon below is true instead.
     */
    fun isSamsungS21AllExynos(): Boolean =
        isSamsungS21All() && isSamsungExynos()
    fun isSamsungS21AllSnapdragon(): Boolean =
        isSamsungS21All() && !isSamsungExynos()


    /**
     * "SM-N98" covers the prefixes of both isSamsungNote20 and isSamsungNote20Ultra.
     */
    fun isSamsungNote20All(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-N98")
    fun isSamsungNote20(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-N980") || Build.MODEL.startsWith("SM-N981"))

    fun isSamsungNote20Ultra(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-N985") || Build.MODEL.startsWith("SM-N986"))

    /**
     * Uses the same suffix rule as the S20 and S21 splits, and its pair below is its exact
     * complement within the family.
     */
    fun isSamsungNote20AllExynos(): Boolean =
        isSamsungNote20All() && isSamsungExynos()

    fun isSamsungNote20AllSnapdragon(): Boolean =
        isSamsungNote20All() && !isSamsungExynos()

    /**
     * "SM-G970" begins with "SM-G97", so every model that matches here also satisfies
     * isSamsungS10.
     */
    fun isSamsungS10e(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G970")

    /**
     * Family prefix: "SM-G973F" and "SM-G970F" both match, so telling the S10e apart needs
     * isSamsungS10e as well.
     */
    fun isSamsungS10(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G97")

    /**
     * Two-digit family prefix. Like the S8, Note 10, Note 9 and Note 8 checks near it, it matches
     * case-sensitively on the start of Build.MODEL only.
     */
    fun isSamsungS9(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G96")

    /**
     * Base test for both S8 variant checks below, which only narrow this prefix further.
     */
    fun isSamsungS8(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G95")

    fun isSamsungS7(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-G93")

    fun isSamsungNote10(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-N97")

    fun isSamsungNote9(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-N96")

    fun isSamsungNote8(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-N95")

    // Snapdragon variants
    fun isSamsungS8Snapdragon(): Boolean =
        isSamsungS8() && (
                Build.MODEL.contains("SM-G950W")
                        || Build.MODEL.contains("SM-G9500")
                        || Build.MODEL.contains("SM-G9508")
                        || Build.MODEL.startsWith("SM-G950U")
                        || Build.MODEL.contains("SM-G955W")
                        || Build.MODEL.contains("SM-G9550")
                        || Build.MODEL.contains("SM-G9558")
                        || Build.MODEL.startsWith("SM-G955U"))

    /**
     * Case-sensitive prefix list. isSamsungS8Snapdragon above mixes contains for the W and
     * four-digit codes with startsWith for the U codes. A model in "SM-G95" that fits neither list
     * makes both variant checks false.
     */
    fun isSamsungS8Exynos(): Boolean =
        isSamsungS8() && (
                Build.MODEL.startsWith("SM-G950F")
                        || Build.MODEL.startsWith("SM-G950N")
                        || Build.MODEL.startsWith("SM-G955F")
                        || Build.MODEL.startsWith("SM-G955N"))

    /**
     * Guarded by isSamsung and not by isSamsungNote8. Each listed prefix begins with "SM-N95", so
     * any match here also satisfies isSamsungNote8.
     */
    fun isSamsungN8Exynos(): Boolean =
        isSamsung() && (
                Build.MODEL.startsWith("SM-N950F")
                        || Build.MODEL.startsWith("SM-N950N")
                        || Build.MODEL.startsWith("SM-N955F")
                        || Build.MODEL.startsWith("SM-N955N"))

    /**
     * The W and four-digit codes may appear anywhere in the model, while the U codes must lead it;
     * "SM-G960U1" matches through "SM-G960U".
     */
    fun isSamsungS9Snapdragon(): Boolean =
        isSamsungS9() && (
                Build.MODEL.contains("SM-G960W")
                        || Build.MODEL.contains("SM-G9600")
                        || Build.MODEL.contains("SM-G9608")
                        || Build.MODEL.startsWith("SM-G960U")
                        || Build.MODEL.contains("SM-G965W")
                        || Build.MODEL.contains("SM-G9650")
                        || Build.MODEL.contains("SM-G9658")
                        || Build.MODEL.startsWith("SM-G965U"))

    /**
     * Prefix list for the F and N codes of both S9 sizes; "SM-G965F" matches through its own
     * entry.
     */
    fun isSamsungS9Exynos(): Boolean =
        isSamsungS9() && (
                Build.MODEL.startsWith("SM-G960F")
                        || Build.MODEL.startsWith("SM-G960N")
                        || Build.MODEL.startsWith("SM-G965F")
                        || Build.MODEL.startsWith("SM-G965N"))

    /**
     * Repeats the suffix list of isSamsungExynos without "F/DSM" and without the S20FE exclusion.
     * That exclusion cannot apply here, because isSamsungS10 requires "SM-G97".
     */
    fun isSamsungS10Exynos(): Boolean =
        isSamsungS10() && (Build.MODEL.endsWith("F") || Build.MODEL.endsWith("N") || Build.MODEL.endsWith("B") || Build.MODEL.endsWith("F/DS") || Build.MODEL.endsWith("BTU"))

    /**
     * Uses the general isSamsungExynos suffix rule, so "SM-G970U" gives true and "SM-G970F" gives
     * false.
     */
    fun isSamsungS10eSnapdragon(): Boolean =
        isSamsungS10e() && !isSamsungExynos()

    /**
     * Complement of isSamsungS10Exynos within the family prefix "SM-G97", which also includes S10e
     * models.
     */
    fun isSamsungS10Snapdragon(): Boolean =
        isSamsungS10() && !isSamsungS10Exynos()

    /**
     * Only the prefixes "SM-N9600" and "SM-N960U" count. Every other "SM-N96" model falls to
     * isSamsungNote9Exynos.
     */
    fun isSamsungNote9Snapdragon(): Boolean =
        isSamsungNote9() && (
                Build.MODEL.startsWith("SM-N9600")
                        || Build.MODEL.startsWith("SM-N960U"))

    fun isSamsungNote9Exynos(): Boolean =
        isSamsungNote9() && !isSamsungNote9Snapdragon()

    /**
     * A single prefix. isSamsungNote10Exynos below returns true for every other model starting
     * with "SM-N97".
     */
    fun isSamsungNote10Snapdragon(): Boolean =
        isSamsungNote10() && Build.MODEL.startsWith("SM-N976V")

    fun isSamsungNote10Exynos(): Boolean =
        isSamsungNote10() && !isSamsungNote10Snapdragon()

    /**
     * Case-sensitive prefix, like isSamsungA71 below.
     */
    fun isSamsungA70(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-A70")

    fun isSamsungA71(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-A71")

    /**
     * HUAWEI
     */
    fun isHuawei(): Boolean =
        Build.MANUFACTURER.equals("huawei", true) && !Build.MODEL.contains("nexus", true)

    /**
     * isHuawei needs the manufacturer to equal "huawei", ignoring case, and rejects any model
     * containing "nexus". Each Huawei model check then matches a case-sensitive three-letter code
     * followed directly by a hyphen, so "ELE-L29" matches here.
     */
    fun isHuaweiP30(): Boolean =
        isHuawei() && Build.MODEL.startsWith("ELE-")

    /**
     * Same pattern with the code "VOG-".
     */
    fun isHuaweiP30Pro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("VOG-")

    fun isHuaweiP30Lite(): Boolean =
        isHuawei() && Build.MODEL.startsWith("MAR-")

    /**
     * Prefix "EML-". isHuaweiP20All below joins this with the Pro and Lite checks.
     */
    fun isHuaweiP20(): Boolean =
        isHuawei() && Build.MODEL.startsWith("EML-")

    fun isHuaweiP20Pro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("CLT-")

    fun isHuaweiP20Lite(): Boolean =
        isHuawei() && Build.MODEL.startsWith("ANE-")

    /**
     * True if any of the three checks holds. Evaluation stops at the first true, and each part
     * repeats the isHuawei test.
     */
    fun isHuaweiP10All(): Boolean =
        isHuaweiP10() || isHuaweiP10Plus() || isHuaweiP10Lite()

    fun isHuaweiP10(): Boolean =
        isHuawei() && Build.MODEL.startsWith("VTR-")

    fun isHuaweiP10Plus(): Boolean =
        isHuawei() && Build.MODEL.startsWith("VKY-")

    fun isHuaweiP10Lite(): Boolean =
        isHuawei() && Build.MODEL.startsWith("WAS-")

    /**
     * Prefix "MHA-", case-sensitive, after the isHuawei test.
     */
    fun isHuaweiMate9(): Boolean =
        isHuawei() && Build.MODEL.startsWith("MHA-")

    /**
     * Three-way OR over the Mate 10 checks that follow.
     */
    fun isHuaweiMate10All(): Boolean =
        isHuaweiMate10() || isHuaweiMate10Pro() || isHuaweiMate10Lite()

    fun isHuaweiMate10(): Boolean =
        isHuawei() && Build.MODEL.startsWith("ALP-")

    fun isHuaweiMate10Pro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("BLA-")

    fun isHuaweiMate10Lite(): Boolean =
        isHuawei() && Build.MODEL.startsWith("RNE-")

    /**
     * Four-way OR that includes isHuaweiMate20X as well as the Pro and Lite checks.
     */
    fun isHuaweiMate20All(): Boolean =
        isHuaweiMate20() || isHuaweiMate20Pro() || isHuaweiMate20Lite() || isHuaweiMate20X()

    fun isHuaweiMate20(): Boolean =
        isHuawei() && Build.MODEL.startsWith("HMA-")

    fun isHuaweiMate20X(): Boolean =
        isHuawei() && Build.MODEL.startsWith("EVR-")

    fun isHuaweiMate20Pro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("LYA-")

    fun isHuaweiMate20Lite(): Boolean =
        isHuawei() && Build.MODEL.startsWith("SNE-")

    /**
     * Prefix "TAS-". isHuaweiMate30All joins it with the "LIO-" check below.
     */
    fun isHuaweiMate30(): Boolean =
        isHuawei() && Build.MODEL.startsWith("TAS-")


    fun isHuaweiMate30Pro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("LIO-")

    /**
     * Repeats isHuawei before two checks that already contain it, so the result equals the plain
     * OR of the two.
     */
    fun isHuaweiMate30All(): Boolean =
        isHuawei() && (isHuaweiMate30Pro() || isHuaweiMate30())

    /**
     * "ORE-AL10" begins with "ORE-", so every model matching here also satisfies isHuaweiORE.
     */
    fun isHuaweiOREPro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("ORE-AL10")

    fun isHuaweiORE(): Boolean =
        isHuawei() && Build.MODEL.startsWith("ORE-")

    /**
     * Same nesting as isHuaweiOREPro: any match here also satisfies isHuaweiOXF.
     */
    fun isHuaweiOXFPro(): Boolean =
        isHuawei() && Build.MODEL.startsWith("OXF-AN10")

    fun isHuaweiOXF(): Boolean =
        isHuawei() && Build.MODEL.startsWith("OXF-")

    /**
     * Prefix "WIN-", case-sensitive; isHuaweiWLZ below works the same way with "WLZ-".
     */
    fun isHuaweiWIN(): Boolean =
        isHuawei() && Build.MODEL.startsWith("WIN-")

    fun isHuaweiWLZ(): Boolean =
        isHuawei() && Build.MODEL.startsWith("WLZ-")

    /**
     * OR over the three P20 checks; isHuaweiP30All below does the same for P30.
     */
    fun isHuaweiP20All(): Boolean =
        isHuaweiP20() || isHuaweiP20Pro() || isHuaweiP20Lite()

    fun isHuaweiP30All(): Boolean =
        isHuaweiP30() || isHuaweiP30Pro() || isHuaweiP30Lite()

    /**
     * Prefix "YAL-". The Y7 check that follows uses "DUB-".
     */
    fun isHuaweiNova5T(): Boolean =
        isHuawei() && Build.MODEL.startsWith("YAL-")

    /**
     * Y7 2019
     */
    fun isHuaweiY72019(): Boolean =
        isHuawei() && Build.MODEL.startsWith("DUB-")

    /**
     * HONOR
     */
    fun isHonorView20(): Boolean =
        Build.MODEL.startsWith("PCT-", true)

    /**
     * The Honor checks read only Build.MODEL with a case-insensitive prefix and have no
     * manufacturer test, unlike the Huawei checks above.
     */
    fun isHonor8x(): Boolean =
        Build.MODEL.startsWith("JSN-", true)

    fun isHonor10Lite(): Boolean =
        Build.MODEL.startsWith("HRY-", true)

    /**
     * Xiaomi
     */
    fun isXiaomi(): Boolean =
        Build.MANUFACTURER.contains("xiaomi", true)

    /**
     * Repeats the isXiaomi manufacturer test inline, then requires "POCO" anywhere in the model,
     * ignoring case.
     */
    fun isXiaomiPoco(): Boolean =
        Build.MANUFACTURER.contains("xiaomi", true) && Build.MODEL.contains("POCO", true)

    /**
     * Case-insensitive search for "F1" anywhere in a model that already contains "POCO".
     */
    fun isXiaomiPocoF1(): Boolean =
        isXiaomiPoco() && Build.MODEL.contains("F1", true)

    fun isXiaomiPocoF2(): Boolean =
        isXiaomiPoco() && Build.MODEL.contains("F2", true)

    /**
     * Exact, case-sensitive list membership, so the model must equal an entry character for
     * character.
     */
    fun isXiaomiPocoX2(): Boolean =
        isXiaomiPoco() && Build.MODEL in listOf("MZB9011IN", "MZB9012IN", "MZB9013IN", "MZB8741IN", "MZB8742IN", "MZB8743IN", "MZB8744IN", "MZB8745IN", "MZB8746IN")

    fun isXiaomiPocoX3(): Boolean =
        isXiaomiPoco() && Build.MODEL in listOf("M2007J20CG", "M2007J20CT", "MZB07Z0IN", "MZB07Z1IN", "MZB07Z2IN", "MZB07Z3IN", "MZB07Z4IN", "MZB9965IN", "M2007J20CI")

    /**
     * Prefix that ignores case, so a model with more words after "Mi Note 10" also matches.
     */
    fun isXiaomiMiNote10(): Boolean =
        isXiaomi() && Build.MODEL.startsWith("Mi Note 10", true)

    /**
     * Either the name substring "MI A3" or the code prefix "M1906F9S", both ignoring case.
     */
    fun isXiaomiMIA3(): Boolean =
        isXiaomi() && (Build.MODEL.contains("MI A3", true) || Build.MODEL.startsWith("M1906F9S", true))

    /**
     * Substring search for "MI 6", ignoring case; isXiaomiMI8 below does the same with "MI 8".
     */
    fun isXiaomiMI6(): Boolean =
        isXiaomi() && Build.MODEL.contains("MI 6", true)

    fun isXiaomiMI8(): Boolean =
        isXiaomi() && Build.MODEL.contains("MI 8", true)

    /**
     * Exact "MI 9", or the prefix "MI 9 " with a trailing space. "MI 9 Lite" matches, "MI 9T" does
     * not. This keeps it apart from isXiaomiMI9T but not from isXiaomiMI9Lite.
     */
    fun isXiaomiMI9(): Boolean =
        isXiaomi() && (Build.MODEL.equals("MI 9", true) || Build.MODEL.startsWith("MI 9 ", true))

    /**
     * Exact equality ignoring case, so a model of "MI 9 Lite" makes both this check and
     * isXiaomiMI9 true.
     */
    fun isXiaomiMI9Lite(): Boolean =
        isXiaomi() && (Build.MODEL.equals("MI 9 Lite", true))

    /**
     * Either of two exact names, ignoring case. "MI 9T Pro" does not equal "MI 9T", so this and
     * isXiaomiMI9TPro never both hold.
     */
    fun isXiaomiMI9T(): Boolean =
        isXiaomi() && (Build.MODEL.equals("MI 9T", true) || Build.MODEL.equals("Redmi K20", true))

    fun isXiaomiMI9TPro(): Boolean =
        isXiaomi() && (Build.MODEL.equals("MI 9T Pro", true) || Build.MODEL.equals("Redmi K20 Pro", true))

    /**
     * Prefix ignoring case, so "MI 10" followed by any suffix matches.
     */
    fun isXiaomiMI10(): Boolean =
        isXiaomi() && Build.MODEL.startsWith("MI 10", true)

    fun isXiaomiMI10Ultra(): Boolean =
        isXiaomi() && Build.MODEL in listOf("M2007J1SC")

    /**
     * Exact list of three model codes.
     */
    fun isXiaomiMI10T(): Boolean =
        isXiaomi() && Build.MODEL in listOf("M2007J3SG", "M2007J3SY", "M2007J17G")

    fun isXiaomiMI11Ultra(): Boolean =
        false

    fun isXiaomiMI11(): Boolean =
        isXiaomi() && Build.MODEL in listOf("M2012K11AC", "M2011K2C", "M2011K2G")

    fun isXiaomiMI11Lite(): Boolean =
        isXiaomi() && Build.MODEL in listOf("M2101K9AG")

    /**
     * OR over the three MI 11 checks, each of which again tests isXiaomi.
     */
    fun isXiaomiMI11All(): Boolean =
        isXiaomi() && (isXiaomiMI11() || isXiaomiMI11Lite() || isXiaomiMI11Ultra())

    /**
     * Case-insensitive substring, so longer names that contain "redmi note 7" also match.
     */
    fun isXiaomiRedmiNote7(): Boolean =
        isXiaomi() && Build.MODEL.contains("redmi note 7", true)

    /**
     * Exact equality ignoring case. "Redmi Note 8 Pro" and "Redmi Note 8T" fail here and match
     * only their own checks below, so the three checks never overlap.
     */
    fun isXiaomiRedmiNote8(): Boolean =
        isXiaomi() && (Build.MODEL.equals("redmi note 8", true))

    fun isXiaomiRedmiNote8Pro(): Boolean =
        isXiaomi() && Build.MODEL.equals("redmi note 8 Pro", true)

    fun isXiaomiRedmiNote8T(): Boolean =
        isXiaomi() && Build.MODEL.equals("redmi note 8T", true)

    /**
     * Prefix, not equality, so names that continue past "redmi note 9 Pro" still match.
     */
    fun isXiaomiRedmiNote9Pro(): Boolean =
        isXiaomi() && Build.MODEL.startsWith("redmi note 9 Pro", true)

    fun isXiaomiMICC9(): Boolean =
        isXiaomi() && Build.MODEL.startsWith("MI CC9", true)


    /**
     * Nexus
     */
    fun isNexus5(): Boolean =
        Build.MODEL.equals("Nexus 5", true)


    /**
     * Google
     */
    fun isPixel1(): Boolean =
        Build.MODEL.equals("PIXEL", true) || Build.MODEL.equals("PIXEL XL", true)

    /**
     * Case-insensitive prefix, so "Pixel 2" followed by any suffix matches. isPixel1 and isNexus5
     * above use exact equality instead, and none of these checks reads the manufacturer.
     */
    fun isPixel2(): Boolean =
        Build.MODEL.startsWith("PIXEL 2", true)

    /**
     * "Pixel 3a X" starts with "PIXEL 3" ignoring case, but isPixel3a is true for it, so this
     * returns false.
     */
    fun isPixel3(): Boolean =
        Build.MODEL.startsWith("PIXEL 3", true) && !isPixel3a()

    /**
     * Case-insensitive prefix "PIXEL 3a"; isPixel3 relies on it to exclude these models.
     */
    fun isPixel3a(): Boolean =
        Build.MODEL.startsWith("PIXEL 3a", true)

    /**
     * For "Pixel 4a (5G)", the "PIXEL 4" prefix fits, but isPixel4a5G is true, so the result is
     * false. A plain "Pixel 4a" is excluded through isPixel4a instead.
     */
    fun isPixel4(): Boolean =
        Build.MODEL.startsWith("PIXEL 4", true) && !isPixel4a() && !isPixel4a5G()

    /**
     * "Pixel 4a (5G)" also starts with "PIXEL 4a", so the extra exclusion keeps it out of this
     * check.
     */
    fun isPixel4a(): Boolean =
        Build.MODEL.startsWith("PIXEL 4a", true) && !isPixel4a5G()

    fun isPixel4a5G(): Boolean =
        Build.MODEL.startsWith("Pixel 4a (5G)", true)

    /**
     * Case-insensitive prefix "PIXEL 5".
     */
    fun isPixel5(): Boolean =
        Build.MODEL.startsWith("PIXEL 5", true)

    /**
     * Broadest Pixel test: every model accepted by isPixel1 through isPixel5 also starts with
     * "PIXEL" ignoring case, so each of them implies this one.
     */
    fun isPixel(): Boolean =
        Build.MODEL.startsWith("PIXEL", true)




    /*
     * RED
     */
    fun isRedHydrogen(): Boolean =
        Build.MANUFACTURER.equals("Red", true)


    /**
     * SONY
     */
    fun isSony(): Boolean =
        Build.MANUFACTURER.equals("Sony", true)

    /**
     * isSony needs the manufacturer to equal "Sony", ignoring case. Each Sony check then needs an
     * exact, case-sensitive match against its list.
     */
    fun isSonyXperiaXA2Ultra(): Boolean =
        isSony() && Build.MODEL in listOf("H4213", "H4233", "H3213", "H3223")

    fun isSonyXperia1(): Boolean =
        isSony() && Build.MODEL in listOf("J9110", "J8110", "J8170", "802SO")

    /**
     * Exact list of six codes.
     */
    fun isSonyXperia1II(): Boolean =
        isSony() && Build.MODEL in listOf("XQ-AT72", "XQ-AT42", "XQ-AT52", "XQ-AT51", "SO-51A", "SOG01")

    fun isSonyXperia5(): Boolean =
        isSony() && Build.MODEL in listOf("J8210", "J8270", "J9210")

    fun isSonyXperia5II(): Boolean =
        isSony() && Build.MODEL in listOf("SO-52A", "XQ-AS52", "XQ-AS62", "XQ-AS72")

    /**
     * NOKIA
     */
    fun isNokia(): Boolean =
        Build.MANUFACTURER.equals("HMD Global", true)

    /**
     * isNokia compares the manufacturer with "HMD Global", ignoring case. This then requires an
     * exact TA code from the list.
     */
    fun isNokia6_1(): Boolean =
        isNokia() && Build.MODEL in listOf("TA-1043", "TA-1045", "TA-1054", "TA-1050", "TA-1068")

    fun isNokia8_1(): Boolean =
        isNokia() && Build.MODEL in listOf("TA-1099", "TA-1113", "TA-1115", "TA-1131", "TA-1119", "TA-1128")

    /**
     * htc
     */
    fun isHTC(): Boolean =
        Build.MANUFACTURER.contains("htc", true)

    /**
     * isHTC is a case-insensitive substring test on the manufacturer. This looks for "U11"
     * anywhere in the model.
     */
    fun isHTCU11(): Boolean =
        isHTC() && Build.MODEL.contains("U11", true)

    /**
     * Any one of three substrings, each ignoring case.
     */
    fun isHTCU12(): Boolean =
        isHTC() && (Build.MODEL.contains("U12", true) || Build.MODEL.contains("2Q55100", true) || Build.MODEL.contains("Q6E1", true))

    /**
     * OPPO
     */
    fun isOppo(): Boolean =
        Build.MANUFACTURER.equals("OPPO", true)
    /**
     * isOppo needs the manufacturer to equal "OPPO", ignoring case. This then requires an exact
     * list match.
     */
    fun isOppoF9(): Boolean =
        isOppo() && Build.MODEL in listOf("CPH1823", "CPH1881", "CPH1825")

    fun isOppoF11(): Boolean =
        isOppo() && Build.MODEL in listOf("CPH1913", "CPH1911", "CPH1969")

    fun isOppoR17(): Boolean =
        isOppo() && Build.MODEL in listOf("CPH1879", "PBEM00", "CPH1877", "PBDM00")

    /**
     * Either of two prefixes, ignoring case.
     */
    fun isOppoRenoZ(): Boolean =
        isOppo() && (Build.MODEL.startsWith("PCDM10", true) || Build.MODEL.startsWith("CPH1979", true))

    fun isOppoRenoF2(): Boolean =
        isOppo() && Build.MODEL.startsWith("CPH1989", true)

    /**
     * "CPH2023" and "CPH2009" share no prefix, so this and isOppoFindX2Neo never both hold.
     */
    fun isOppoFindX2(): Boolean =
        isOppo() && Build.MODEL.startsWith("CPH2023", true)

    fun isOppoFindX2Neo(): Boolean =
        isOppo() && Build.MODEL.startsWith("CPH2009", true)

    fun isOppoFindX2Pro(): Boolean =
        isOppo() && Build.MODEL in listOf("CPH2025", "PDEM30", "OPG01")

    /**
     * OR over the three Find X2 checks, starting with the Pro list.
     */
    fun isOppoFindX2All(): Boolean =
        isOppoFindX2Pro() || isOppoFindX2Neo() || isOppoFindX2()

    fun isOppoA3s(): Boolean =
        isOppo() && Build.MODEL in listOf("CPH1803", "CPH1853")

    /**
     * Reno 4
     */
    fun isOppoReno4(): Boolean =
        isOppo() && Build.MODEL.startsWith("CPH2113", true)

    /**
     * Prefix "CPH2109"; isOppoReno4 above uses "CPH2113".
     */
    fun isOppoReno4Pro(): Boolean =
        isOppo() && Build.MODEL.startsWith("CPH2109", true)

    fun isOppoReno4Pro5G(): Boolean =
        isOppo() && Build.MODEL in listOf("PDNM00", "PDNT00", "CPH2089")

    /**
     * OR over the prefix checks for Reno 4 and Reno 4 Pro and the exact list for Pro 5G.
     */
    fun isOppoReno4All(): Boolean =
        isOppoReno4() || isOppoReno4Pro() || isOppoReno4Pro5G()

    /**
     * Reno Z
     */
    fun isOppoReno2Z(): Boolean =
        isOppo() && Build.MODEL in listOf("PCKM70", "PCKT00", "PCKM00", "CPH1945", "CPH1951")

    /**
     * Exact list of two codes.
     */
    fun isOppoReno10xZoom(): Boolean =
        isOppo() && Build.MODEL in listOf("PCCM00", "CPH1919")


    // Realme
    fun isRealme(): Boolean =
        Build.MANUFACTURER.equals("Realme", true)

    /**
     * isRealme needs the manufacturer to equal "Realme", ignoring case. This then tests a
     * case-insensitive prefix.
     */
    fun isRealme3Pro(): Boolean =
        isRealme() && Build.MODEL.startsWith("RMX1851", true)

    fun isRealme3(): Boolean =
        isRealme() && (Build.MODEL.startsWith("RMX1825", true) || Build.MODEL.startsWith("RMX1821", true))

    fun isRealme3i(): Boolean =
        isRealme() && Build.MODEL.startsWith("RMX1827", true)

    /**
     * OR over three checks whose RMX prefixes differ, so at most one of them is true for a given
     * model.
     */
    fun isRealme3All(): Boolean =
        isRealme3Pro() || isRealme3() || isRealme3i()

    fun isRealmeC3(): Boolean =
        isRealme() && (Build.MODEL.startsWith("RMX2027", true) || Build.MODEL.startsWith("RMX2020", true))

    fun isRealmeXT(): Boolean =
        isRealme() && Build.MODEL.startsWith("RMX1921", true)

    /**
     * Exact, case-sensitive list, unlike the prefix checks above.
     */
    fun isRealme7(): Boolean =
        isRealme() && Build.MODEL in listOf("RMX2155", "RMX2151", "RMX2163", "RMX2111", "RMX2103", "RMX2170")

    fun isRealmeX50(): Boolean =
        isRealme() && Build.MODEL in listOf("RMX2051", "RMX2025", "RMX2072", "RMX2144", "RMX2075", "RMX2071", "RMX2076")

    // Ulefone
    fun isUlefone(): Boolean =
        Build.MANUFACTURER.equals("Ulefone", true)
    /**
     * isUlefone compares the manufacturer exactly, ignoring case. The prefix here uses an
     * underscore and isUlefoneArmor9 uses a space; only case is ignored, so the separator must
     * match.
     */
    fun isUlefoneArmor7(): Boolean =
        isUlefone() && Build.MODEL.startsWith("Armor_7", true)
    fun isUlefoneArmor9(): Boolean =
        isUlefone() && Build.MODEL.startsWith("Armor 9", true)


    // Motorola
    fun isMotorola(): Boolean =
        Build.MANUFACTURER.contains("motorola", true)

    /**
     * isMotorola is a substring test on the manufacturer, ignoring case; the model prefix is
     * compared the same way.
     */
    fun isMotorolaMotoZ3Play(): Boolean =
        isMotorola() && Build.MODEL.startsWith("Moto Z3 Play", true)

    // UMIDIGI
    fun isUMIDIGI(): Boolean =
        Build.MANUFACTURER.equals("UMIDIGI", true)
    /**
     * The prefix keeps its underscore; only case is ignored.
     */
    fun isUMIDIGIA5Pro(): Boolean =
        isUMIDIGI() && Build.MODEL.startsWith("A5_Pro", true)

    /*
    ASUS
     */
    fun isAsus(): Boolean =
        Build.MANUFACTURER.equals("asus", true)

    /**
     * isAsus needs the manufacturer to equal "asus", ignoring case, then an exact list match.
     */
    fun isAsusZenfone6(): Boolean =
        isAsus() && Build.MODEL in listOf("ASUS_I01WD", "ZS630KL", "I01WD")

    /* Samsung Tablet  */
    fun isSamsungTabA8_2019(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-T29")

    /* Samsung Tablet  */
    fun isSamsungTabA10_2019(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-T51")

    /**
     * Tablet checks follow the same case-sensitive "SM-T" prefix pattern as the two Tab A checks
     * above.
     */
    fun isSamsungTabS6(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-T86")

    /**
     * Prefix "SM-T72".
     */
    fun isSamsungTabS5e(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-T72")

    /**
     * Prefix "SM-T83".
     */
    fun isSamsungTabS4(): Boolean =
        isSamsung() && Build.MODEL.startsWith("SM-T83")
}
