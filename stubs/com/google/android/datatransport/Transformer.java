// Stand-in for Google datatransport's Transformer (its public interface): encodes an event for
// sending.
package com.google.android.datatransport;

public interface Transformer<T, U> {
    U apply(T input);
}
