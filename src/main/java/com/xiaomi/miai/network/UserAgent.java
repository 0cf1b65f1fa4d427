package com.xiaomi.miai.network;

import com.xiaomi.miai.utils.Requires;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * UserAgent generator for UA string
 * only letters, digits, "-" and "_" are allowed for the product name, which must start with a letter;
 * and can't contain " ;,/()" in the version string.
 */
public class UserAgent {
    private UserAgent() {}

    public static UserAgent create() {
        return new UserAgent();
    }

    /**
     * add a product
     * @param name name of the product
     * @param version version of the product
     * @return this UserAgent
     */
    public UserAgent add(String name, String version) {
        return add(name, version, true);
    }

    /**
     * add product without version
     * @param name name of the product
     * @return this UserAgent
     */
    public UserAgent add(String name) {
        // An empty version marks a versionless product, and toString then writes the name alone.
        return add(name, "", false);
    }

    private UserAgent add(String name, String version, boolean needVersion) {
        Requires.notNull(name, "product is null.");
        Requires.isTrue(productPattern.matcher(name).matches(),
                "product format: " + productPattern.pattern());
        // Versionless products skip the version check, because the pattern rejects an empty
        // string.
        if (needVersion) {
            Requires.notNull(version, "version is null.");
            Requires.isTrue(versionPattern.matcher(version).matches(),
                    "version format: " + versionPattern.pattern());
        }

        // Adding a name again replaces its version. Products keep insertion order, so
        // add("app","1.0").add("os") prints "app/1.0 os".
        products.put(name, version);
        return this;
    }

    private String buildUAString() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (String name : products.keySet()) {
            if (!first) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(name);
            String version = products.get(name);
            if (!version.isEmpty()) {
                stringBuilder.append("/").append(version);
            }
            first = false;
        }
        // With no products, the result is an empty string.
        return stringBuilder.toString().trim();
    }

    @Override
    public String toString() {
        return buildUAString();
    }

    private Map<String, String> products = new LinkedHashMap<>();
    private static Pattern productPattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9\\-_]*$");
    /**
     * At least one character, and none of ; , / ( ) or space, so a version cannot split the UA
     * string.
     */
    private static Pattern versionPattern = Pattern.compile("^[^;,/() ]+$");
}
