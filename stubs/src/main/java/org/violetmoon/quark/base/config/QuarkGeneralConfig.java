// Stand-in for Quark's QuarkGeneralConfig (org.violetmoon.quark.base.config): the screen allow check.
package org.violetmoon.quark.base.config;

import java.util.ArrayList;
import java.util.List;

public final class QuarkGeneralConfig {
    /** Class names of screens Quark leaves alone. */
    public static final List<String> ignoredScreens = new ArrayList<>();

    public static boolean isScreenAllowed(Object screen) {
        return !ignoredScreens.contains(screen.getClass().getName());
    }

    private QuarkGeneralConfig() {
    }
}
