/*
 * Callback contract for the third-party login and payment wrappers. Results use SUCCESS (0) and
 * FAIL (1). The methods cover init, login with or without a compType, logout, checkout, login
 * info, showing the login selection and quiet official login.
 */
package com.u776.poke.android.samsung.sdk;

//第三方账号登录回调
public interface ThirSdkDelegate {
    //初始化返回 0成功 1失败
    public static  final  int SUCCESS = 0;
    public static  final  int FAIL = 1;
    public void onInitResult(int code);
    //第三方账号登录回调 返回值 0成功 1失败 (saveToken)sdk登录返回的token
    public void onLoginResult(int code, String saveToken, String channelId);
    public void onLoginResult(int code, String saveToken, String channelId, String compType);

    //游戏账号登出回调
    public void onLogoutResult(int code);
    //充值回调
    public void onSdkCheckoutResult(String orderid);
    public void onSdkLoginInfo(String loginInfo);
    public void showHWLoginSelection();
    public void officialQuietLogin();
}
