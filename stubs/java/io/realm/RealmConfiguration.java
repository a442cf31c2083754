// Stand-in for Realm's io.realm.RealmConfiguration: accepted and ignored, the in-memory store has one fixed setup (Realm's native core can't load on a desktop JVM).
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder name(String filename) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
