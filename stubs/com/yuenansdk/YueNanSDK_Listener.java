// Stand-in for the publisher SDK's listener (not served here): the answers that the SDK gives the
// game's bridge.
package com.yuenansdk;

public interface YueNanSDK_Listener {
    void onError(int errorCode, String message);

    void onLoginFormClose();

    void onLoginSuccessful(String accountID, String accessToken);

    void onLogoutSucessful(String roleID);

    void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo, String orderTime,
                         String platformPrice, String gamePrice, String state, String game_role_id,
                         String game_area_id, String is_sandbox);
}
