package com.cyrelio.sdk;

/**
 * Progress callbacks of a card read.
 */
public interface OnClientCallback {
    void preExcute(long startTime);

    void updateProgress(int totalProgress);

    void onConnectChange(int decStatus);
}
