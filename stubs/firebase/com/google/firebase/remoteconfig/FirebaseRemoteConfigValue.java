// Stand-in for Firebase (analytics, crashlytics, remote config), not the real SDK: used because Maven Central does not serve it.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    int getSource();
}
