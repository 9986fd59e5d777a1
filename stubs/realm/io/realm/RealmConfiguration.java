// Stand-in for the Realm database (io.realm), which cannot run on the JVM: its native library is
// built for Android only and its models need its Gradle transformer. Objects live in memory, one
// store per configuration name, with only the members that the app calls.
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** In memory there is no older schema to migrate from. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
