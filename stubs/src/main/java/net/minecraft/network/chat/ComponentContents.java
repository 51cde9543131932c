// Stand-in for Minecraft's ComponentContents (net.minecraft.network.chat): the own text of a component.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public interface ComponentContents {
    String text();

    record Literal(String text) implements ComponentContents {}

    record Translatable(String key, String fallback, Object[] args) implements ComponentContents {
        private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

        public Object[] getArgs() { return args; }

        public String getKey() { return key; }

        // Resolves the key through Language and fills %s / %1$s placeholders with the arguments.
        @Override
        public String text() {
            String pattern = Language.getInstance().getOrDefault(key, fallback == null ? key : fallback);
            Matcher m = FORMAT.matcher(pattern);
            StringBuilder out = new StringBuilder();
            int next = 0, end = 0;
            while (m.find()) {
                out.append(pattern, end, m.start());
                end = m.end();
                if (m.group(2).equals("%")) { out.append('%'); continue; }
                // Any letter is filled here and a bad index adds nothing; Minecraft accepts only
                // %s and %% and otherwise shows the whole pattern unformatted.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index >= 0 && index < args.length) {
                    Object arg = args[index];
                    out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                }
            }
            return out.append(pattern.substring(end)).toString();
        }
    }
}
