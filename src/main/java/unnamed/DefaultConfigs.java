/*
 * Supplies one shared CameraX config of type androidx.camera.core.impl.c, exposed as DEFAULT and
 * through getDefault. EmptyConfig answers each option query by passing itself to static helpers in
 * k02 or Yx, and getConfig returns androidx.camera.core.impl.l.P().
 */
package unnamed;

import java.util.Set;

public abstract class DefaultConfigs {
    /**
     * Built once at class load; getDefault returns this same object on every call.
     */
    public static final androidx.camera.core.impl.c DEFAULT = new EmptyConfig();

    public static final class EmptyConfig implements androidx.camera.core.impl.c {

        public final yL0 identifier;

        public EmptyConfig() {
            // Each EmptyConfig gets its identifier from yL0.a over its own new Object, so two
            // instances never share the argument.
            this.identifier = yL0.a(new Object());
        }

        @Override public yL0 I() {
            return this.identifier;
        }

        @Override
        public Ti2 N(Ti2 value) {
            // Yx.a runs only for its effect; the method returns null whatever value is passed in.
            Yx.a(this, value);
            return null;
        }

        @Override
        public Object a(androidx.camera.core.impl.e.a option) {
            return k02.f(this, option);
        }

        @Override
        public boolean b(androidx.camera.core.impl.e.a option) {
            return k02.a(this, option);
        }

        @Override
        public Set c() {
            return k02.e(this);
        }

        @Override
        public Object d(androidx.camera.core.impl.e.a option, Object defaultValue) {
            return k02.g(this, option, defaultValue);
        }

        @Override
        public androidx.camera.core.impl.e.c e(androidx.camera.core.impl.e.a option) {
            return k02.c(this, option);
        }

        @Override
        public kQ2 g() {
            return Yx.c(this);
        }

        @Override
        public androidx.camera.core.impl.e getConfig() {
            // Not kept in a field; every call asks l.P() again.
            return androidx.camera.core.impl.l.P();
        }

        @Override
        public void m(String prefix, androidx.camera.core.impl.e.b matcher) {
            k02.b(this, prefix, matcher);
        }

        @Override
        public Object n(androidx.camera.core.impl.e.a option, androidx.camera.core.impl.e.c priority) {
            return k02.h(this, option, priority);
        }

        @Override
        public int t() {
            return Yx.b(this);
        }

        @Override
        public Set u(androidx.camera.core.impl.e.a option) {
            return k02.d(this, option);
        }
    }

    public static androidx.camera.core.impl.c getDefault() {
        return DEFAULT;
    }
}
