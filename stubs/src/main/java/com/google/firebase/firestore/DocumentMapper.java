/*
 * Part of the Cloud Firestore stand-in (firebase-firestore is not served); see FirebaseFirestore.
 * Turns the objects the app writes into stored field maps (a class's fields by their names, as
 * Firestore maps a class) and stored maps back into the app's classes; resolves the FieldValue
 * sentinels at write time. Dates are kept as Timestamps, as Firestore keeps them.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocumentMapper {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Timestamp.class, (JsonSerializer<Timestamp>) (src, type, ctx) ->
                    new JsonPrimitive(src.toDate().getTime()))
            .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, type, ctx) ->
                    new Timestamp(new Date(json.getAsLong())))
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, type, ctx) ->
                    new JsonPrimitive(src.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) ->
                    new Date(json.getAsLong()))
            .create();

    private DocumentMapper() {
    }

    /** The field map stored for data (a Map or an object), sentinels resolved against old. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocument(Object data, Map<String, Object> old) {
        Object value = toValue(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("A document must be a map or an object, not " + data);
        }
        Map<String, Object> doc = (Map<String, Object>) value;
        for (Map.Entry<String, Object> e : doc.entrySet()) {
            Object v = e.getValue();
            if (v instanceof FieldValue.ServerTimestampValue) {
                e.setValue(Timestamp.now());
            } else if (v instanceof FieldValue.IncrementValue) {
                Object before = old == null ? null : old.get(e.getKey());
                long base = before instanceof Number ? ((Number) before).longValue() : 0L;
                e.setValue(base + ((FieldValue.IncrementValue) v).by);
            }
        }
        return doc;
    }

    private static Object toValue(Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof Timestamp || v instanceof FieldValue) {
            return v;
        }
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), toValue(e.getValue()));
            }
            return out;
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(toValue(o));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Class<?> c = v.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || out.containsKey(f.getName())) continue;
                try {
                    f.setAccessible(true);
                    Object fv = f.get(v);
                    if (fv == null && f.isAnnotationPresent(ServerTimestamp.class)) {
                        fv = FieldValue.serverTimestamp();
                    }
                    out.put(f.getName(), toValue(fv));
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // a field that can't be read is left out, as a class mapper skips it
                }
            }
        }
        return out;
    }

    /** Puts from's fields into into; where both hold a map, the maps are merged the same way. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) {
                Map<String, Object> both = new LinkedHashMap<>((Map<String, Object>) old);
                merge(both, (Map<String, Object>) e.getValue());
                into.put(e.getKey(), both);
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The stored fields mapped onto the class's fields of the same names. */
    static <T> T toObject(Map<String, Object> data, Class<T> clazz) {
        return GSON.fromJson(GSON.toJsonTree(data), clazz);
    }
}
