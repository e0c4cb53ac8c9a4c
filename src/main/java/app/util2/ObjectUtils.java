/*
 * Provides a null-tolerant equality check and a small toString builder. of wraps an object in a
 * ToStringHelper; add records name=value entries passed through StringFormatter; toString joins
 * them as SimpleName{a=1, b=2}.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;

public final class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        // Identical references, including two nulls, are equal; otherwise a null a is unequal to
        // anything, and a non-null a decides through its own equals.
        return a == b || (a != null && a.equals(b));
    }

    public static ToStringHelper of(Object instance) {
        return new ToStringHelper(instance);
    }

    public static final class ToStringHelper {
        private Object instance;
        private List<String> values;

        public ToStringHelper(Object instance) {
            // Rejects null at construction because toString later calls instance.getClass().
            if (instance == null) {
                throw new NullPointerException("null reference");
            }
            this.instance = instance;
            this.values = new ArrayList();
        }

        public final ToStringHelper add(String name, Object value) {
            // String concatenation turns a null value into the text null, so the entry reads
            // name=null.
            this.values.add(StringFormatter.format(name + "=" + value));
            return this;
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder(100);
            stringBuilder.append(this.instance.getClass().getSimpleName());
            stringBuilder.append('{');
            int size = this.values.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(this.values.get(i));
                // No separator is added after the last entry; with no entries the result is just
                // SimpleName{}.
                if (i < size - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.append('}').toString();
        }
    }
}
