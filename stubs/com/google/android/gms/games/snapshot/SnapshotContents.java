/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes = new byte[0];
    private boolean closed;

    SnapshotContents() {
    }

    /**
     * Contents closed by a commit can no longer be read.
     */
    public byte[] readFully() throws IOException {
        if (closed) {
            throw new IllegalStateException("The snapshot contents are closed");
        }
        return bytes.clone();
    }

    /**
     * Replaces the snapshot's bytes.
     */
    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        // Always true here, while Play Games returns false when the write fails.
        return true;
    }

    /**
     * Called by SnapshotsClient.commitAndClose.
     */
    public void close() {
        closed = true;
    }
}
