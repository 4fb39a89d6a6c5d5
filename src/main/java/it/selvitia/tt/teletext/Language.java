package it.selvitia.tt.teletext;

/**
 * The languages of the channels, each with its ISO 639-1 code and its name in that language.
 */
public enum Language {
    /**
     * Codes are two-letter lower-case ISO 639-1 codes.
     */
    GERMAN("de", "Deutsch"),
    ITALIAN("it", "Italiano"),
    /**
     * Names contain non-ASCII letters, so the source must be compiled as UTF-8.
     */
    FRENCH("fr", "Français"),
    SPANISH("es", "Español"),
    PORTUGUESE("pt", "Português"),
    DUTCH("nl", "Nederlands"),
    DANISH("da", "Dansk"),
    SWEDISH("sv", "Svenska"),
    FINNISH("fi", "Suomi"),
    ICELANDIC("is", "Íslenska"),
    POLISH("pl", "Polski"),
    CZECH("cs", "Čeština"),
    HUNGARIAN("hu", "Magyar"),
    CROATIAN("hr", "Hrvatski"),
    SLOVENE("sl", "Slovenščina"),
    BOSNIAN("bs", "Bosanski"),
    UKRAINIAN("uk", "Українська");

    /**
     * Both fields are fixed at construction and cannot change.
     */
    private final String code;
    private final String name;

    Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The ISO 639-1 code, e.g. "de".
     */
    public final String getCode() {
        return code;
    }

    /**
     * The name of the language, written in the language itself.
     */
    public final String getName() {
        return name;
    }
}
