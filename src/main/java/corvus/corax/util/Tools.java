/*
 * Lowercases only the first character of a name, so "FooBar" becomes "fooBar"; an empty name
 * throws.
 */
package corvus.corax.util;

public class Tools {
    public static String toFirstLatterLower(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
