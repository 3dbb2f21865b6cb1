/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
