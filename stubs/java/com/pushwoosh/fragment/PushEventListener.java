// Stand-in for the Pushwoosh push SDK's push event listener (old API, not served).
package com.pushwoosh.fragment;

public interface PushEventListener {
    void doOnMessageReceive(String message);

    void doOnRegistered(String registrationId);

    void doOnRegisteredError(String error);

    void doOnUnregistered(String registrationId);

    void doOnUnregisteredError(String error);
}
