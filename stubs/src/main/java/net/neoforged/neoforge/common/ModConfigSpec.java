// Stand-in for NeoForge's ModConfigSpec (net.neoforged.neoforge.common): typed values read from and saved to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    // Reads the file into spec order; a missing or invalid value gets its default, and the file is
    // written back when it was absent or needed such a correction. Unknown keys are dropped.
    public void load(Path file) {
        CommentedConfig read = TomlFormat.newConfig();
        boolean write = !Files.exists(file);
        if (!write) {
            TomlFormat.instance().createParser().parse(file, read, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            if (value.convert(raw) == null) {
                raw = value.storeDefault();
                write = true;
            }
            out.set(value.path, raw);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        this.file = file;
        this.config = out;
        if (write) {
            save();
        }
    }

    // Writes the whole file now; an unwritable file throws (night-config's WritingException).
    public void save() {
        TomlFormat.instance().createWriter().write(loaded(), file, WritingMode.REPLACE);
    }

    private CommentedConfig loaded() {
        if (config == null) {
            throw new IllegalStateException("Cannot use config value before the config is loaded");
        }
        return config;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            T value = convert(spec.loaded().get(path));
            return value == null ? defaultValue : value;
        }

        public void set(T value) {
            spec.loaded().set(path, store(value));
        }

        public void save() {
            spec.save();
        }

        // The stored (file) form to the value, or null when it does not fit.
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        Object store(T value) {
            return value;
        }

        Object storeDefault() {
            return store(defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        T convert(Object raw) {
            for (T constant : getDefault().getDeclaringClass().getEnumConstants()) {
                // Only an exact constant name matches here, unlike NeoForge's default enum lookup,
                // which ignores case.
                if (constant == raw || constant.name().equals(raw)) {
                    return constant;
                }
            }
            return null;
        }

        @Override
        Object store(T value) {
            return value.name();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /**
         * A pending comment stays for the next defined value here, whereas NeoForge gives it to
         * the section being pushed.
         */
        public Builder push(String name) {
            path.addAll(List.of(name.split("\\.")));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, comment));
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T defaultValue) {
            return add(new EnumValue<>(key(name), defaultValue, comment));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.addAll(List.of(name.split("\\.")));
            return List.copyOf(key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }
}
