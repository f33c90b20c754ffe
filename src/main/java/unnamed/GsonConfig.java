/*
 * Collects Gson settings in mutable fields, with defaults set in the constructor, and create
 * builds a Gson from them. Setters such as disableHtmlEscaping, setPrettyPrinting and
 * serializeNullsEnabled change one flag and return this for chaining. registerTypeAdapter wraps
 * each adapter in a factory and appends it to factories. create orders the factory list as
 * registered factories newest first, then hierarchy factories newest first, then any date
 * adapters. The map and lists are copied into the Gson, so later changes to this config leave an
 * existing Gson as it was.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class GsonConfig {

    public Excluder excluder;
    public FieldNamingMode fieldNamingPolicy;
    public NumberStrategy objectToNumberStrategy;
    public final Map instanceCreators;
    public final List factories;
    public final List hierarchyFactories;
    public boolean complexMapKeySerialization;
    public boolean generateNonExecutableJson;
    public boolean htmlEscaping;
    public boolean excludeInnerClasses;
    public boolean lenientParsing;
    public boolean serializeNulls;
    public SerializationStrategy longSerializationPolicy;
    public SerializationStrategy doubleSerializationPolicy;
    public String dateFormatPattern;
    public int dateStyle;
    public int timeStyle;
    public boolean prettyPrinting;
    public boolean forceFieldNamingDefaults;
    public final LinkedList reflectionExclusions;

    public GsonConfig() {
        excluder = Excluder.g;
        fieldNamingPolicy = FieldNamingMode.DEFAULT;
        objectToNumberStrategy = NumberStrategies.IDENTITY;
        instanceCreators = new HashMap<>();
        factories = new ArrayList<>();
        hierarchyFactories = new ArrayList<>();
        // Only htmlEscaping and lenientParsing start true; every other boolean flag here starts
        // false.
        prettyPrinting = false;
        dateFormatPattern = Gson.z;
        // Both styles start at DateFormat.DEFAULT, so no style-based date adapter is added until
        // both are changed.
        dateStyle = DateFormat.DEFAULT;
        timeStyle = DateFormat.DEFAULT;
        complexMapKeySerialization = false;
        generateNonExecutableJson = false;
        htmlEscaping = true;
        serializeNulls = false;
        excludeInnerClasses = false;
        forceFieldNamingDefaults = false;
        lenientParsing = true;
        longSerializationPolicy = Gson.B;
        doubleSerializationPolicy = Gson.C;
        reflectionExclusions = new LinkedList<>();
    }

    /**
     * A non-blank pattern takes precedence over the styles; otherwise both styles must differ from
     * DateFormat.DEFAULT, or nothing is added. Example: pattern null, dateStyle DateFormat.SHORT,
     * timeStyle DEFAULT returns without adding any factory.
     */
    public final void addDateAdapters(String datePattern, int dateStyle, int timeStyle, List factories) {
        AdapterFactory dateTypeAdapter;
        AdapterFactory timestampTypeAdapter = null;
        AdapterFactory timeTypeAdapter = null;
        // When this flag is set, two more factories are built from the same pattern or styles and
        // appended after the date one.
        final boolean sql = com.google.gson.internal.sql.a.a;
        if (datePattern != null && !datePattern.trim().isEmpty()) {
            DefaultDateTypeAdapter.b dateTypeAdapterFactory = null;
            dateTypeAdapter = dateTypeAdapterFactory.b.b(datePattern);

            if (sql) {
                timestampTypeAdapter = com.google.gson.internal.sql.a.c.b(datePattern);
                timeTypeAdapter = com.google.gson.internal.sql.a.b.b(datePattern);
            }
        } else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
            DefaultDateTypeAdapter.b dateTypeAdapterFactory = null;
            dateTypeAdapter = dateTypeAdapterFactory.b.a(dateStyle, timeStyle);

            if (sql) {
                timestampTypeAdapter = com.google.gson.internal.sql.a.c.a(dateStyle, timeStyle);
                timeTypeAdapter = com.google.gson.internal.sql.a.b.a(dateStyle, timeStyle);
            }
        } else {
            return;
        }

        factories.add(dateTypeAdapter);
        if (sql) {
            factories.add(timestampTypeAdapter);
            factories.add(timeTypeAdapter);
        }
    }

    public Gson create() {
        // The extra capacity of 3 covers the most factories that addDateAdapters can append.
        List factories = new ArrayList<>(this.factories.size() + this.hierarchyFactories.size() + 3);
        factories.addAll(this.factories);
        // Reversal puts the most recently registered factory first; registering A then B gives B,
        // A.
        Collections.reverse(factories);

        List hierarchyFactories = new ArrayList<>(this.hierarchyFactories);
        Collections.reverse(hierarchyFactories);
        // Hierarchy factories come after every plain factory and are also ordered newest first.
        factories.addAll(hierarchyFactories);

        // Date factories go last and only into this assembled list, not into the raw copies also
        // passed to Gson.
        addDateAdapters(dateFormatPattern, dateStyle, timeStyle, factories);

        return new Gson(
                excluder,
                objectToNumberStrategy,
                new HashMap<>(instanceCreators),
                prettyPrinting,
                complexMapKeySerialization,
                excludeInnerClasses,
                htmlEscaping,
                serializeNulls,
                forceFieldNamingDefaults,
                generateNonExecutableJson,
                lenientParsing,
                fieldNamingPolicy,
                dateFormatPattern,
                dateStyle,
                timeStyle,
                new ArrayList<>(this.factories),
                new ArrayList<>(this.hierarchyFactories),
                factories,
                longSerializationPolicy,
                doubleSerializationPolicy,
                new ArrayList<>(reflectionExclusions));
    }

    public GsonConfig disableHtmlEscaping() {
        this.htmlEscaping = false;
        return this;
    }

    public GsonConfig registerTypeAdapter(Type type, Object typeAdapter) {
        // A null type is rejected before any factory is built.
        Objects.requireNonNull(type);

        boolean isTypeAdapter =
                typeAdapter instanceof Serializer
                        || typeAdapter instanceof Deserializer
                        || typeAdapter instanceof TypeAdapter;
        // The adapter must be a Serializer, a Deserializer or a TypeAdapter, and that test result
        // is handed to GsonChecks.checkArgument.
        GsonChecks.checkArgument(isTypeAdapter);

        if (typeAdapter instanceof Serializer || typeAdapter instanceof Deserializer) {
            TypeToken<?> typeToken = TypeToken.get(type);
            // A Serializer or Deserializer is wrapped in a tree adapter bound to the exact
            // TypeToken of the given type.
            factories.add(TreeTypeAdapter.c(typeToken, typeAdapter));
        }

        // This is a separate if, not an else, so an object that is both a TypeAdapter and a
        // Serializer or Deserializer adds two factories.
        if (typeAdapter instanceof TypeAdapter) {
            final AdapterFactory factory = TypeAdapters.a(TypeToken.get(type), (TypeAdapter) typeAdapter);
            factories.add(factory);
        }

        return this;
    }

    public GsonConfig setPrettyPrinting() {
        this.prettyPrinting = true;
        return this;
    }

    public GsonConfig serializeNullsEnabled() {
        this.serializeNulls = true;
        return this;
    }
}
