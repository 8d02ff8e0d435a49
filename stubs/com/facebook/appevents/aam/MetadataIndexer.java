// Stand-in for the Facebook SDK's MetadataIndexer (internal, obfuscated): automatic advanced
// matching; a() enables it once its rules are loaded.
package com.facebook.appevents.aam;

public final class MetadataIndexer {
    private static volatile boolean enabled;

    /** There are no rules to load here; enabling marks the indexer on. */
    public static void a() {
        enabled = true;
    }
}
