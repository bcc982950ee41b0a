// Stand-in for an obfuscated library entry point (Gson's type token): an anonymous subclass
// keeps its type argument, read as b.
package d.d.e.y;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a<T> {
    public final Type b;

    protected a() {
        // Gson would also canonicalize this type.
        b = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
