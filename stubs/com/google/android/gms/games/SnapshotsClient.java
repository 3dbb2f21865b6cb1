/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    // Committed bytes of each saved game, by name.
    private static final Map<String, byte[]> savedGames = new HashMap<String, byte[]>();

    SnapshotsClient() {
    }

    /**
     * Gives a snapshot holding the stored bytes, or none for a new name when create is true. The
     * stand-in has no conflicts, so the conflict policy is not used.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (name == null || name.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "A saved game needs a name")));
        }
        byte[] stored = savedGames.get(name);
        if (stored == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No saved game named " + name)));
        }
        Snapshot snapshot = new Snapshot(name);
        snapshot.getSnapshotContents().writeBytes(stored == null ? new byte[0] : stored);
        return Tasks.forResult(new DataOrConflict<Snapshot>(snapshot));
    }

    /**
     * The returned metadata keeps only the change's description, while Play Games returns the full
     * metadata of the stored save.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        try {
            savedGames.put(snapshot.getName(), snapshot.getSnapshotContents().readFully());
            snapshot.getSnapshotContents().close();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new SnapshotMetadata(metadataChange.getDescription()));
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
