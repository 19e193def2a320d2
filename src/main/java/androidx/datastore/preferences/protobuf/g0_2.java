package androidx.datastore.preferences.protobuf;

import java.util.Iterator;

public final class g0_2 implements Iterator {
    public final Iterator source;

    public g0_2(Iterator source) {
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public final Object next() {
        return source.next();
    }
}
