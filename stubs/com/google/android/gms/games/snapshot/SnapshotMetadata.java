/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String description;

    public SnapshotMetadata(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
