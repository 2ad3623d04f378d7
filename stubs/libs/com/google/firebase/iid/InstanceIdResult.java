// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid; the push service is not usable here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
