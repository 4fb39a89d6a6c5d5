/*
 * Static helpers that build strings with Java's concatenation rules, so a null argument appears as
 * "null", plus one wrapper around FontBase.mapChar.
 */
package teletext.render;


import app.teletext.page.PageNumber;

public abstract class StringHelper {

    /**
     * Adds the string's hash code to a, then multiplies by b, with int overflow wrapping; for a =
     * 1, b = 2 and "a" (hash 97) the result is 196.
     */
    public static int hashMix(int a, int b, String str) {
        return (a + str.hashCode()) * b;
    }

    /**
     * Registers the pair in both shared tables and returns key, not ch.
     */
    public static Character putMapping(byte code, Character ch, char key) {
        FontBase.mapChar(ch, code);
        return key;
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    public static String concatFive(String a, int b, String c, int d, String e) {
        return a + b + c + d + e;
    }

    public static String concatDescribable(String text, PageNumber page) {
        return text + page;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * Returns everything in the builder, including what it held before this call.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String str) {
        builder.append(value);
        builder.append(str);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String value) {
        StringBuilder builder = new StringBuilder();
        builder.append(value);
        return builder;
    }

    /**
     * The order is prefix, then value, then suffix. For example ("p", "s", 5) gives "p5s".
     */
    public static StringBuilder concatLong(String prefix, String suffix, long value) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

}
