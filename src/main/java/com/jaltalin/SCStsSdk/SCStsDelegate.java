package com.jaltalin.SCStsSdk;

/**
 * Callbacks of SCStatistics: the init result and each send result (0 is success).
 */
public interface SCStsDelegate {
    void SCStsInitResult(int result);

    void SCStsSendResult(int result);
}
