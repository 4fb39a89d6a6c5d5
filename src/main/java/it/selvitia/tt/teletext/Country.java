/*
 * Enumerates the supported countries, each tying a flag drawable and a localised name string to a
 * two-letter upper-case code. The constructor takes flag, name and code in that order, and the
 * getters return each value unchanged.
 */
package it.selvitia.tt.teletext;

import it.selvitia.tt.R;

// The supported countries
public enum Country {

    /**
     * Constants are declared alphabetically by English name, which fixes ordinal() and the order
     * of values(); inserting a constant shifts the ordinals of all those after it.
     */
    AUSTRIA(R.drawable.flag_at, R.string.country_austria, "AT"),
    BELGIUM(R.drawable.flag_be, R.string.country_belgium, "BE"),
    BOSNIA(R.drawable.flag_ba, R.string.country_bosnia, "BA"),
    CROATIA(R.drawable.flag_hr, R.string.country_croatia, "HR"),
    CZECH_REPUBLIC(R.drawable.flag_cz, R.string.country_czech_republic, "CZ"),
    DENMARK(R.drawable.flag_dk, R.string.country_denmark, "DK"),
    FINLAND(R.drawable.flag_fi, R.string.country_finland, "FI"),
    GERMANY(R.drawable.flag_de, R.string.country_germany, "DE"),
    HUNGARY(R.drawable.flag_hu, R.string.country_hungary, "HU"),
    ICELAND(R.drawable.flag_is, R.string.country_iceland, "IS"),
    ITALY(R.drawable.flag_it, R.string.country_italy, "IT"),
    NETHERLANDS(R.drawable.flag_nl, R.string.country_netherlands, "NL"),
    NORWAY(R.drawable.flag_no, R.string.country_norway, "NO"),
    POLAND(R.drawable.flag_pl, R.string.country_poland, "PL"),
    PORTUGAL(R.drawable.flag_pt, R.string.country_portugal, "PT"),
    SLOVAKIA(R.drawable.flag_sk, R.string.country_slovakia, "SK"),
    SLOVENIA(R.drawable.flag_si, R.string.country_slovenia, "SI"),
    SPAIN(R.drawable.flag_es, R.string.country_spain, "ES"),
    SWEDEN(R.drawable.flag_se, R.string.country_sweden, "SE"),
    SWITZERLAND(R.drawable.flag_ch, R.string.country_switchzerland, "CH"),
    TURKEY(R.drawable.flag_tr, R.string.country_turkey, "TR"),
    UKRAINE(R.drawable.flag_ua, R.string.country_ukraine, "UA");

    // The country code
    private final String code;

    // The country flag resource ID
    private final int flagId;

    // The country name resource ID
    private final int nameId;


    /**
     * The parameter order differs from the field order, and flagId and nameId are both int
     * resource IDs, so swapping them would still compile.
     */
    Country(int flagId, int nameId, String code) {
        this.code = code;
        this.flagId = flagId;
        this.nameId = nameId;
    }

    // Get the country code
    public final String getCode() {
        return code;
    }

    // Get the country flag resource ID
    public final int getFlagId() {
        return flagId;
    }

    // Get the country name resource ID
    public final int getNameId() {
        return nameId;
    }
}
