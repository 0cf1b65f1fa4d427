/*
 * Serializer for values that must be present: both serialize entry points ignore the value and
 * always throw. The exception message names where in the output the value was, built from the
 * generator's context chain and Utils.dumpValue. The exception leaves through rethrow$, so it
 * escapes without being declared.
 */
package com.xiaomi.ai.api.common;

import c6.d_2;

import com.fasterxml.jackson.core.e_2;
import com.fasterxml.jackson.core.j_2;
import com.fasterxml.jackson.databind.ser.std.s0_2;

import g6.x_2;

class NullValueSerializer extends s0_2<Object> {
    public NullValueSerializer() {
        super(Object.class);
    }

    private void throwForNull(e_2 jgen) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            d_2 writeContext = jgen.o();
            Object object = writeContext.g;
            // Builds the path of the missing value from the innermost context outwards.
            for (j_2 context = writeContext; context != null; context = context.c()) {
                if (context.f()) {
                    // object begins as writeContext.g and is replaced by each non-null b() on the
                    // way out; the replacement comes after this check, so the class named here is
                    // never from the current context's b().
                    stringBuilder.insert(0, "[" + object.getClass().getName() + "]");
                } else if (context.d()) {
                    // A negative b is shown as 0, so a b of -1 gives the segment "/[0]"; each
                    // segment is inserted at the front, so the outermost context ends up first.
                    stringBuilder.insert(0, "/[" + Math.max(context.b, 0) + "]");
                } else {
                    stringBuilder.insert(0, "/" + context.a());
                }
                if (context.b() != null) {
                    object = context.b();
                }
            }
            Utils.dumpValue(object, stringBuilder);
            throw new com.fasterxml.jackson.core.d_2("Missing required value: " + stringBuilder.toString(), null,
                    null);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void serialize(Object object, e_2 jsonGenerator, x_2 provider) {
        throwForNull(jsonGenerator);
    }

    @Override
    public void serializeWithType(Object object, e_2 jsonGenerator, x_2 provider, q6.e_2 typeSerializer) {
        throwForNull(jsonGenerator);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
