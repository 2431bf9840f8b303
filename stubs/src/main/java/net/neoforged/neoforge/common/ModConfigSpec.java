// Stand-in for NeoForge's ModConfigSpec: values by path, each its default until set, corrected when set.
package net.neoforged.neoforge.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public final class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** Sets a value by its path, as a config file would; the value must have the type it was defined with. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        ((ConfigValue<Object>) values.get(path)).set(value);
    }

    public static final class Builder {
        private final Map<String, ConfigValue<?>> values = new HashMap<>();

        /**
         * Ignores the text and returns the builder, unlike NeoForge, which attaches the comment to
         * the next value defined.
         */
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, v -> Math.max(min, Math.min(max, v))));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(path, new LongValue(defaultValue, v -> Math.max(min, Math.min(max, v))));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, v -> Math.max(min, Math.min(max, v))));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        /** Entries that fail the validator are dropped when the list is set. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<List<? extends T>>(defaultValue,
                v -> v.stream().filter(elementValidator).toList()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(Map.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            values.put(path, value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final UnaryOperator<T> correct;
        private T value;

        ConfigValue(T defaultValue, UnaryOperator<T> correct) {
            this.value = defaultValue;
            this.correct = correct;
        }

        /**
         * Returns the default until set, whereas NeoForge throws if the config has not been loaded
         * yet.
         */
        public T get() {
            return value;
        }

        /**
         * Corrects the value here, clamping numbers or filtering lists, while NeoForge's set
         * stores it as given.
         */
        public void set(T value) {
            this.value = correct.apply(value);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, UnaryOperator<Integer> correct) {
            super(defaultValue, correct);
        }
    }

    public static final class LongValue extends ConfigValue<Long> {
        LongValue(long defaultValue, UnaryOperator<Long> correct) {
            super(defaultValue, correct);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, UnaryOperator<Double> correct) {
            super(defaultValue, correct);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, UnaryOperator.identity());
        }
    }
}
