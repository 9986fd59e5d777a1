// Stand-in for the Realm database (io.realm), which cannot run on the JVM: its native library is
// built for Android only and its models need its Gradle transformer. Objects live in memory, one
// store per configuration name, with only the members that the app calls.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
