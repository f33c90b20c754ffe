/*
 * Collects encoders on a Builder, either directly or through an EncoderSetup passed to configure,
 * and turns them into a DataEncoder. Each write hands both encoder maps and the fallback encoder
 * to a new StreamEncoder. build copies the maps, so registrations made on the builder afterwards
 * do not reach an encoder that is already built. The default fallback throws an EncodingException
 * that names the object's class.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DataEncoder {

    public static final class Builder implements EncoderRegistry {

        /**
         * The default fallback casts the context to EncodingContext and always throws, so encoding
         * with it fails unless fallbackEncoder is replaced.
         */
        public static final TypeEncoder DEFAULT_ENCODER =
                (obj, encoderContext) -> fallback(obj, (EncodingContext) encoderContext);

        public final Map objectEncoders = new HashMap<>();
        public final Map valueEncoders = new HashMap<>();
        public TypeEncoder fallbackEncoder = DEFAULT_ENCODER;

        public static void  fallback(Object obj, EncodingContext encoderContext) {
            throwNoEncoder(obj, encoderContext);
        }

        private static void throwNoEncoder(Object obj, EncodingContext encoderContext) {
            throw new EncodingException("Couldn't find encoder for type "+ obj.getClass().getCanonicalName());
        }

        public DataEncoder build() {

            // Copies both maps, so the built encoder keeps the registrations made up to this call;
            // the fallback is shared by reference.
            return new DataEncoder(new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);

        }

        public Builder configure(EncoderSetup delegate) {

            delegate.apply(this);

            return this;

        }

        @Override
        public Builder registerEncoder(Class clazz, TypeEncoder encoder) {

            objectEncoders.put(clazz, encoder);
            // Keeps a class out of both maps at once: registering an object encoder drops any
            // value encoder held for that class.
            valueEncoders.remove(clazz);

            return this;

        }

    }

    public final Map objectEncoders;

    public final Map valueEncoders;

    public final TypeEncoder fallbackEncoder;

    public DataEncoder(
            Map objectEncoders,
            Map valueEncoders,
            TypeEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static DataEncoder.Builder newBuilder() {
        return new DataEncoder.Builder();
    }

    public void writeTo(Object obj, OutputStream ou) throws IOException {

        // Each call gets a new StreamEncoder, so separate writes share nothing except the maps and
        // the fallback.
        final StreamEncoder dataEncoder = new StreamEncoder(ou, objectEncoders, valueEncoders, fallbackEncoder);
        dataEncoder.encode(obj);

    }

    public byte[] encodeToBytes(Object obj) {

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Writing to a ByteArrayOutputStream reports I/O failures through IOException, which is
        // ignored here. An EncodingException is unchecked, so one raised by the default fallback
        // still reaches the caller.
        try {
            writeTo(obj, outputStream);
        } catch (IOException ignored) {

        }
        return outputStream.toByteArray();
    }

}
