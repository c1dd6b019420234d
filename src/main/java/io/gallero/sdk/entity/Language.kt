/*
 * Lists OCR languages, each with the tag that names its OCR data blob and the locale-style
 * language tags that map to it. The companion converts in both directions: from a blob tag or
 * language tag to a constant, and from constants back to blob tags. Each lookup scans the
 * constants in declaration order and returns the first match, or null when nothing matches.
 */
package io.gallero.sdk.entity

/**
 * languageTags may be empty, as for CEB or ENM; such constants can only be found through their
 * blob tag.
 */
enum class Language(val ocrBlobLanguageTag: String, val languageTags: List<String>) {
    AFR("afr", listOf("af", "afr")),
    AMH("amh", listOf("am", "amh")),
    ARA("ara", listOf("ar", "ara")),
    ASM("asm", listOf("as", "asm")),
    AZE("aze", listOf("az", "aze")),
    AZE_CYRL("aze_cyrl", listOf("az-Cyrl")),
    BEL("bel", listOf("be", "bel")),
    BEN("ben", listOf("bn", "ben")),
    BOD("bod", listOf("bo", "bod")),
    BOS("bos", listOf("bs", "bos")),
    BUL("bul", listOf("bg", "bul")),
    CAT("cat", listOf("ca", "cat")),
    CEB("ceb", listOf()),
    CES("ces", listOf("cs", "ces")),
    /**
     * Script-specific tags match only in full: "zh-Hans" gives CHI_SIM, but a bare "zh" is in no
     * list and equals no blob tag, so languageByLanguageTag returns null for it.
     */
    CHI_SIM("chi_sim", listOf("zh-Hans")),
    CHI_TRA("chi_tra", listOf("zh-Hant")),
    CHR("chr", listOf()),
    CYM("cym", listOf("cy", "cym")),
    DAN("dan", listOf("da", "dan")),
    DEU("deu", listOf("de", "deu")),
    DZO("dzo", listOf("dz", "dzo")),
    ELL("ell", listOf("el", "ell")),
    ENG("eng", listOf("en", "eng")),
    ENM("enm", listOf()),
    EPO("epo", listOf("eo", "epo")),
    EST("est", listOf("et", "est")),
    EUS("eus", listOf("eu", "eus")),
    FAS("fas", listOf("fa", "fas")),
    FIN("fin", listOf("fi", "fin")),
    FRA("fra", listOf("fr", "fra")),
    FRK("frk", listOf()),
    FRM("frm", listOf()),
    GLE("gle", listOf("ga", "gle")),
    /**
     * GLG lists only "gl", but "glg" still resolves to GLG through the blob-tag fallback in
     * languageByLanguageTag.
     */
    GLG("glg", listOf("gl")),
    GRC("grc", listOf()),
    GUJ("guj", listOf("gu", "guj")),
    HAT("hat", listOf("ht", "hat")),
    HEB("heb", listOf("he", "heb")),
    HIN("hin", listOf("hi", "hin")),
    HRV("hrv", listOf("hr", "hrv")),
    HUN("hun", listOf("hu", "hun")),
    IKU("iku", listOf("iu", "iku")),
    IND("ind", listOf("id", "ind")),
    ISL("isl", listOf("is", "isl")),
    ITA("ita", listOf("it", "ita")),
    ITA_OLD("ita_old", listOf()),
    JAV("jav", listOf("jv", "jav")),
    JPN("jpn", listOf("ja", "jpn")),
    KAN("kan", listOf("kn", "kan")),
    KAT("kat", listOf("ka", "kat")),
    KAT_OLD("kat_old", listOf()),
    KAZ("kaz", listOf("kk", "kaz")),
    KHM("khm", listOf("km", "khm")),
    KIR("kir", listOf("ky", "kir")),
    KOR("kor", listOf("ko", "kor")),
    KUR("kur", listOf("ku", "kur")),
    LAO("lao", listOf("lo", "lao")),
    LAT("lat", listOf("la", "lat")),
    LAV("lav", listOf("lv", "lav")),
    LIT("lit", listOf("lt", "lit")),
    MAL("mal", listOf("ml", "mal")),
    MAR("mar", listOf("mr", "mar")),
    MKD("mkd", listOf("mk", "mkd")),
    MLT("mlt", listOf("mt", "mlt")),
    MSA("msa", listOf("ms", "msa")),
    MYA("mya", listOf("my", "mya")),
    NEP("nep", listOf("ne", "nep")),
    NLD("nld", listOf("nl", "nld")),
    NOR("nor", listOf("no", "nor")),
    ORI("ori", listOf("or", "ori")),
    PAN("pan", listOf("pa", "pan")),
    POL("pol", listOf("pl", "pol")),
    POR("por", listOf("pt", "por")),
    PUS("pus", listOf("ps", "pus")),
    RON("ron", listOf("ro", "ron")),
    RUS("rus", listOf("ru", "rus")),
    SAN("san", listOf("sa", "san")),
    SIN("sin", listOf("si", "sin")),
    SLK("slk", listOf("sk", "slk")),
    SLV("slv", listOf("sl", "slv")),
    SPA("spa", listOf("es", "spa")),
    SPA_OLD("spa_old", listOf()),
    SQI("sqi", listOf("sq", "sqi")),
    SRP("srp", listOf("sr", "srp")),
    SRP_LATN("srp_latn", listOf("sr-Latn")),
    SWA("swa", listOf("sw", "swa")),
    SWE("swe", listOf("sv", "swe")),
    SYR("syr", listOf()),
    TAM("tam", listOf("ta", "tam")),
    TEL("tel", listOf("te", "tel")),
    TGK("tgk", listOf("tg", "tgk")),
    TGL("tgl", listOf("tl", "tgl")),
    THA("tha", listOf("th", "tha")),
    TIR("tir", listOf("ti", "tir")),
    TUR("tur", listOf("tr", "tur")),
    UIG("uig", listOf("ug", "uig")),
    UKR("ukr", listOf("uk", "ukr")),
    URD("urd", listOf("ur", "urd")),
    UZB("uzb", listOf("uz", "uzb")),
    UZB_CYRL("uzb_cyrl", listOf("uz-Cyrl")),
    VIE("vie", listOf("vi", "vie")),
    YID("yid", listOf("yi", "yid"));


    companion object {
        // Helper method which returns the matching language for given OCR blob name.
        @JvmStatic
        fun languageByTessTag(ocrBlobName: String): Language? =
            values().find { it.ocrBlobLanguageTag == ocrBlobName }

        // language from language tag, falling back to the OCR blob tag
        @JvmStatic
        fun languageByLanguageTag(languageTag: String): Language? {

            var result: Language? = null

            // The first pass checks language tags, e.g. "de" or "deu" gives DEU. Because the first
            // match wins, declaration order decides the result if a tag ever appears in two lists.
            result = values().find {
                it.languageTags.contains(languageTag)
            }

            // The second pass runs only when no language tag matched. For example "aze_cyrl" is in
            // no tag list but equals AZE_CYRL's blob tag, so it still resolves; a string matching
            // neither list returns null.
            if (result == null) {
                result = values().find {
                    it.ocrBlobLanguageTag == languageTag
                }
            }

            return result
        }

        /** OCR blob language codes of the given languages */
        fun languageCodes(languages: Collection<Language>): List<String> {
            // Keeps the input's iteration order and any duplicates; an empty collection gives an
            // empty list.
            return languages.map {
                it.ocrBlobLanguageTag
            }
        }
    }
}
