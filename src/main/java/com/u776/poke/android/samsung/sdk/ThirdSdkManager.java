/*
 * Connects the game to the third-party SDKs through static state: MultiSdkMgr, Facebook login
 * through FaceBookLogin, Samsung payment, and AppsFlyer and Firebase analytics. init must run
 * first, because it stores the activity and the ThirSdkDelegate that nearly every other method
 * uses. onCreate must run next, because it builds samsungPay and faceBookLogin and decides whether
 * AppsFlyer is enabled. Results flow back to the game through the delegate, and most forwarders
 * skip the call when no delegate is set. The shared getTokenActionType in MultiSdkMgr is set by
 * login, switchAccountWithParam and checkoutSdkAccount, and it decides what the Facebook success
 * callback does with a new token.
 */
package com.u776.poke.android.samsung.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.u776.poke.android.samsung.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdSdkManager {

	/**
	 * Receives every result this class reports. It is set by init; the onXxx forwarders check it
	 * for null, but initSdk does not.
	 */
	private static ThirSdkDelegate thirSdkDelegate;
	/**
	 * Activity used for preferences, resources, UI-thread posting and starting intents. It is set
	 * by init and must be set before any other method runs.
	 */
	public static FragmentActivity gameActivety;


	/**
	 * Created in onCreate, so it is null before then. Its listener routes each Facebook result by
	 * the current getTokenActionType.
	 */
	public static FaceBookLogin faceBookLogin;
	/**
	 * Created in onCreate with the notice URL taken from resources, and disposed in onDestroy.
	 */
	public static SamsungPay samsungPay;
	/**
	 * Becomes true in onCreate only when the manifest holds a non-empty AppsFlyer key. While it is
	 * false, Statistics does nothing.
	 */
	private static boolean m_enabledAppsFlyer = false;
	public static int mCurLoginType = 0;
	public static boolean isCheckoutSdkAccount = false;
	private static AppEventsLogger logger = null;

	/**
	 * Reports SUCCESS straight to the delegate without any SDK work. init must have stored a
	 * delegate first.
	 */
	public static void initSdk() {
		thirSdkDelegate.onInitResult(ThirSdkDelegate.SUCCESS);
	}

	public static void login() {
		// getTokenActionType selects how a Facebook login success is handled: login, account
		// switch or account check.
		MultiSdkMgr.instance().getTokenActionType = MultiSdkMgr.GetTokenActionType.login;
		MultiSdkMgr.instance().multiLogin();
	}

	public static void logout() {
		// Blanks the auto-login info that CallPlatformMethod "SCSaveAutoLoginToken" writes to the
		// same file and key. The key is set to an empty string, not removed, and commit writes it
		// synchronously before the SDK logout.
		SharedPreferences prefs = gameActivety.getSharedPreferences("SCAutoLogin_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("autoLoginInfo", "");
		editor.commit();
		MultiSdkMgr.instance().multiLogut();
	}

	public static void switchAccount() {
		// Logs the SDK session out, then asks the delegate to show the login choice. No action
		// type is set here; the Facebook path sets it later.
		MultiSdkMgr.instance().multiLogut();
		showHWLoginSelection();
	}

	public static void switchAccountWithParam(String jsonData){
		Log.i("haiwai","switchAccountWithParam");
		// The action type is set before parsing. If jsonData is malformed or sdkType is not
		// numeric, the exception is swallowed, nothing is switched, and the type stays
		// switchAccount.
		MultiSdkMgr.instance().getTokenActionType = MultiSdkMgr.GetTokenActionType.switchAccount;
		String sdkType;
		try {
			JSONObject obj = new JSONObject(jsonData);
			sdkType = obj.getString("sdkType");
			isCheckoutSdkAccount = false;
			MultiSdkMgr.instance().mulitSwitchAccount(Integer.parseInt(sdkType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parsing happens inside the UI-thread runnable, so a bad or missing field is caught and
	 * printed there and never reaches the caller. msgHead is matched ignoring case, and an unknown
	 * head sends nothing.
	 */
	public static void Statistics(final String msgHead, final String jsonData, final boolean flag) {
		if(m_enabledAppsFlyer == false){
			return;
		}
		gameActivety.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String accountId = null,userId = null,serverId = null,level = null;
				try {
					JSONObject obj = new JSONObject(jsonData);
					// Login needs all four fields. A missing one throws before any event is sent.
					// It then sends two AppsFlyer events and one Firebase event.
					if (msgHead.equalsIgnoreCase("Login")) {
						accountId = obj.getString("accountid");
						userId    = obj.getString("userid");
						serverId  = obj.getString("serverid");
						level     = obj.getString("lev");
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("af_account_id", accountId);
						eventValue.put("af_user_id", userId);
						eventValue.put("af_server_id", serverId);
						eventValue.put("af_level", level);
						AppsFlyerLib.getInstance().trackEvent(ThirdSdkManager.gameActivety, "af_login", eventValue);

						// A new map is built so that the level event carries no af_account_id.
						eventValue = new HashMap<String, Object>();
						eventValue.put("af_user_id", userId);
						eventValue.put("af_server_id", serverId);
						eventValue.put("af_level", level);
						AppsFlyerLib.getInstance().trackEvent(ThirdSdkManager.gameActivety, "af_level_achieved", eventValue);

						Bundle params = new Bundle();
						params.putString("account_id", accountId);
						params.putString("user_id", userId);
						params.putString("server_id", serverId);
						FirebaseAnalytics.getInstance(ThirdSdkManager.gameActivety).logEvent("mylogin", params);
					} else if (msgHead.equalsIgnoreCase("Register")) {
						accountId = obj.getString("accountid");
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("af_account_id", accountId);
						AppsFlyerLib.getInstance().trackEvent(ThirdSdkManager.gameActivety, "af_complete_registration", eventValue);

						Bundle params = new Bundle();
						params.putString("account_id", accountId);
						FirebaseAnalytics.getInstance(ThirdSdkManager.gameActivety).logEvent("myregister", params);
					} else if (msgHead.equalsIgnoreCase("Paylog")) {
						accountId   = obj.getString("accountid");
						serverId    = obj.getString("serverid");
						final String money = obj.getString("money");

						Map<String, Object> eventValue = new HashMap<String, Object>();
						// money is forwarded as the string read from JSON, and the currency is
						// fixed to USD for both AppsFlyer and Firebase.
						eventValue.put("af_revenue", money);
						eventValue.put("af_account_id", accountId);
						eventValue.put("af_server_id", serverId);
						eventValue.put("af_currency", "USD");

						AppsFlyerLib.getInstance().trackEvent(ThirdSdkManager.gameActivety, "af_purchase", eventValue);

						Bundle params = new Bundle();
						params.putString("currency", "USD");
						params.putString("account_id", accountId);
						params.putString("server_id", serverId);
						params.putString("money", money);
						FirebaseAnalytics.getInstance(ThirdSdkManager.gameActivety).logEvent("vmmoney", params);
					} else if (msgHead.equalsIgnoreCase("playerInfo")) {
						String playerId    = obj.getString("playerId");
						String playerLevel = obj.getString("playerLevel");
						serverId            = obj.getString("serverId");
						// All four fields must be present. Only statisticType 2 sends an event;
						// for example, {"statisticType":1} parses but sends nothing.
						int statisticType   = obj.getInt("statisticType");
						if (statisticType == 2) {
							Map<String, Object> eventValue = new HashMap<String, Object>();
							eventValue.put("af_user_id", playerId);
							eventValue.put("af_server_id", serverId);
							eventValue.put("af_level", playerLevel);
							AppsFlyerLib.getInstance().trackEvent(ThirdSdkManager.gameActivety, "af_level_achieved", eventValue);
						}
 					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * All six fields must be present in jsonData. If any is missing, the exception is printed, pay
	 * is never called and the method returns. Only productId and the whole jsonData reach pay; the
	 * other values are read only as a check.
	 */
	public static void charge(float price, String jsonData) {
		try {
			JSONObject obj = new JSONObject(jsonData);
			final String userLevel = obj.getString("userLevel");
			final String serverId  = obj.getString("serverId");
			final String gameId    = obj.getString("gameID");
			final String accountId = obj.getString("accountId");
			final String productId = obj.getString("productId");
			final String giftId    = obj.getString("giftId");
			samsungPay.pay(productId, jsonData);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		double money = (double)price;
		money += 0.5;
        try {
            Math.floor(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Warms up the Firebase Analytics instance and reports SUCCESS before MultiSdkMgr is
	 * initialised. If MultiSdkMgr init throws, the exception is only printed, and success has
	 * already been reported.
	 */
	public static void init(FragmentActivity activity, ThirSdkDelegate thirSdkDelegate){
		gameActivety=activity;
		ThirdSdkManager.thirSdkDelegate=thirSdkDelegate;
		FirebaseAnalytics.getInstance(activity);

		try {
			if (ThirdSdkManager.thirSdkDelegate != null) {
				ThirdSdkManager.thirSdkDelegate.onInitResult(ThirSdkDelegate.SUCCESS);
			}

			MultiSdkMgr.instance().init(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void LoginSuccess(){
		MultiSdkMgr.instance().onLoginAccSucc();

	}

	/**
	 * Dispatches on an exact, case-sensitive method name. Any name not listed returns an empty
	 * string.
	 */
	public static String CallPlatformMethod(String constMethod, String param)
	{
		Log.i("haiwai", "CallPlatformMethod methoName:" +constMethod+", param:" + param);
		if (constMethod.equals("GetPushRegistId")) {
	    	// Returns the stored firebaseToken, or an empty string if none has been saved to this
	    	// preferences file.
	    	return gameActivety.getSharedPreferences("tuisonginfo_prefs", Context.MODE_PRIVATE).getString("firebaseToken","");
	    } else if (constMethod.equals("GetPushDeviceType")) {
			return gameActivety.getString(R.string.push_type);
		} else if (constMethod.equals("SCSaveAutoLoginToken")) {
			SharedPreferences prefs = gameActivety.getSharedPreferences("SCAutoLogin_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Saves param as the auto-login info that logout blanks, and echoes param back to the
			// caller.
			editor.putString("autoLoginInfo", param);
			editor.commit();
			return param;
		}else if (constMethod.equals("SCAFReachSts")){
			// param is used as the AppsFlyer event name, with no event values.
			AppsFlyerLib.getInstance().trackEvent(gameActivety, param, null);
			return param;
		}else if (constMethod.equals("RequestOpenFaceBook")){
			return _RequestOpenFaceBook(param);
		}
		return "";
	}

	public static boolean OnBackProcess(){
		return false;
	}
	//when activity is created
	public static void onCreate(){
		// Requires init to have set gameActivety. samsungPay is created before the try, so it
		// exists even if meta-data reading fails. loginType is captured by the Facebook callbacks:
		// it is passed as the uid argument of onLoginResult, and as "country" in the check result.
		String appsFlyerKey;
		String loginType;
		samsungPay = new SamsungPay(gameActivety, gameActivety.getString(R.string.pay_notice_url));
		try {
			// If the application has no meta-data bundle, the exception is caught below, and
			// neither the Facebook listener nor AppsFlyer is set up.
			ApplicationInfo ai = gameActivety.getPackageManager().getApplicationInfo(gameActivety.getPackageName(), PackageManager.GET_META_DATA);
			loginType=ai.metaData.getString("com.hn.sdk.LoginType");

			appsFlyerKey = ai.metaData.getString("com.appsflyer.sdk.appsflyerId");
			faceBookLogin = new FaceBookLogin(gameActivety);
			faceBookLogin.setFacebookListener(new FaceBookLogin.FacebookListener() {
				@Override
				public void facebookLoginSuccess(final AccessToken accessToken) {
					Log.i("haiwai", "facebookLoginSuccess");
					// Reports login success to the delegate with the token before the profile is
					// read. It then sends the account info, preferring email and falling back to
					// name, because optString returns an empty string for a missing field.
					if(MultiSdkMgr.instance().getTokenActionType == MultiSdkMgr.GetTokenActionType.login)
					{
						GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
							@Override
							public void onCompleted (final JSONObject object, GraphResponse response){
								Log.i("haiwai", "uid:" +accessToken.getUserId() + ",cmpType:"+ faceBookLogin.cmpType);
								if (ThirdSdkManager.thirSdkDelegate != null) {
									ThirdSdkManager.thirSdkDelegate.onLoginResult(ThirSdkDelegate.SUCCESS, loginType, accessToken.getToken(),faceBookLogin.cmpType);
								}
								if (object != null) {
									String account = object.optString("email");
									if (account == null || account.isEmpty()) {
										account = object.optString("name");
									}
                                    try {
                                        JSONObject obj = new JSONObject();
                                        // sdkType facebook marks the account info as coming
                                        // from Facebook. checkoutSdkAccount uses the same value
                                        // for the Facebook path.
                                        obj.put("sdkType", String.valueOf(MultiSdkMgr.SdkType.facebook));
                                        obj.put("account", account);
                                        obj.put("server", "");
                                        Log.i("haiwai", " account fb:"+ account);
                                        onSdkLoginInfo(obj.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

								} else{
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("sdkType", String.valueOf(MultiSdkMgr.SdkType.facebook));
                                        obj.put("account", "");
                                        obj.put("server", "");
                                        Log.i("haiwai", " account fb:obj null");
                                        onSdkLoginInfo(obj.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
								}
							}
						});
						Bundle parameters = new Bundle();
						// Only id, name and email are requested, and only email and name are read
						// back.
						parameters.putString("fields", "id,name,email");
						request.setParameters(parameters);
						request.executeAsync();
					}
					else if (MultiSdkMgr.instance().getTokenActionType == MultiSdkMgr.GetTokenActionType.bindAccount)
					{
						// An account check sends no login result. It sends a checkout result
						// holding the uid and token, but only when the profile object is non-null;
						// if the request returns no object, nothing is reported.
						GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
							@Override
							public void onCompleted (final JSONObject object, GraphResponse response){
								if (object != null) {
									String account = object.optString("email");
									if (account == null || account.isEmpty()) {
										account = object.optString("name");
									}
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("sdkType", String.valueOf(MultiSdkMgr.SdkType.facebook));
                                        obj.put("account", account);
                                        obj.put("uid", accessToken.getUserId());
                                        obj.put("token", accessToken.getToken());
                                        obj.put("country", loginType);
                                        Log.i("haiwai", "fb校验 uid:" + accessToken.getUserId());
                                        onSdkCheckoutResult(obj.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

								}
							}
						});
						Bundle parameters = new Bundle();
						// Many fields are requested, but only email and name are used.
						parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
						request.setParameters(parameters);
						request.executeAsync();
					}
					else if (MultiSdkMgr.instance().getTokenActionType == MultiSdkMgr.GetTokenActionType.switchAccount)
                    {
                        // The delegate gets a logout result (code 0) first, then a login success
                        // with the new token, then the account info, in the same order as the
                        // login branch.
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
                            @Override
                            public void onCompleted (final JSONObject object, GraphResponse response){
                                Log.i("haiwai", "uid:" +accessToken.getUserId() + ",cmpType:"+ faceBookLogin.cmpType);
                                onLogoutResult(0);
                                if (ThirdSdkManager.thirSdkDelegate != null) {
                                    ThirdSdkManager.thirSdkDelegate.onLoginResult(ThirSdkDelegate.SUCCESS, loginType, accessToken.getToken(),faceBookLogin.cmpType);
                                }
                                if (object != null) {
                                    String account = object.optString("email");
                                    if (account == null || account.isEmpty()) {
                                        account = object.optString("name");
                                    }
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("sdkType", String.valueOf(MultiSdkMgr.SdkType.facebook));
                                        obj.put("account", account);
                                        obj.put("server", "");
                                        Log.i("haiwai", " account fb:"+ account);
                                        onSdkLoginInfo(obj.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else{
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("sdkType", String.valueOf(MultiSdkMgr.SdkType.facebook));
                                        obj.put("account", "");
                                        obj.put("server", "");
                                        Log.i("haiwai", " account fb:obj null");
                                        onSdkLoginInfo(obj.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
						parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
				}

				@Override
				public void facebookLoginFail()
				{
					// Only a plain login reports a failure code (FAIL) to the game. A failed check
					// only shows a toast, and a failed switch is silent.
					if(MultiSdkMgr.instance().getTokenActionType == MultiSdkMgr.GetTokenActionType.login)
					{
						showInToast(gameActivety.getString(R.string.fb_login_fail));
						onLoginResult(ThirSdkDelegate.FAIL, "", "");
					}
					else if (MultiSdkMgr.instance().getTokenActionType == MultiSdkMgr.GetTokenActionType.bindAccount)
					{
						showInToast(gameActivety.getString(R.string.fb_bind_fail));
					}
					// After any failure the Facebook session is logged out, including a failure
					// during a switch.
					if (faceBookLogin != null)
						faceBookLogin.logout();
				}
			});
			// If the AppsFlyer key is absent, getString returns null and length() throws. The
			// catch below then leaves m_enabledAppsFlyer false, but faceBookLogin has already been
			// set up.
			if (appsFlyerKey.length() > 0) {
				m_enabledAppsFlyer = true;
				String sender_id = gameActivety.getString(R.string.appsflyer_sender_id);
				// The uninstall-tracking sender id is set before startTracking is called.
				AppsFlyerLib.getInstance().enableUninstallTracking(sender_id);

				AppsFlyerLib.getInstance().startTracking(gameActivety.getApplication(), appsFlyerKey);
				// The Facebook AppEventsLogger is created only when AppsFlyer is enabled.
				logger = AppEventsLogger.newLogger(gameActivety.getApplication());
				AppsFlyerLib.getInstance().sendDeepLinkData(gameActivety);

				// Every conversion callback is empty, so attribution data is received but ignored.
				AppsFlyerLib.getInstance().registerConversionListener(gameActivety, new AppsFlyerConversionListener() {
					@Override
					public void onInstallConversionDataLoaded(Map<String, String> map) {

					}

					@Override
					public void onInstallConversionFailure(String s) {

					}

					@Override
					public void onAppOpenAttribution(Map<String, String> map) {

					}

					@Override
					public void onAttributionFailure(String s) {

					}
				});
			} else {
				m_enabledAppsFlyer = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onRestart(){}

	public static void onStart(){}

	public static void onResume(){}

	public static void onPause(){}

	public static void onStop(){}

	/**
	 * Both objects are null-checked, because onCreate may not have run or may have failed partway
	 * through.
	 */
	public static void onDestroy(){
		if(faceBookLogin!=null){
			faceBookLogin.logout();
		}
		if(samsungPay!=null){
			samsungPay.dispose();
		}
	}

	public static void onSaveInstanceState(Bundle outState){}

	public static void onConfigurationChanged(Configuration newConfig){}

	public static void onWindowFocusChanged(boolean hasFocus){}

	public static void onNewIntent(Intent newIntent){}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result to Facebook's callback manager, which completes a pending
		// Facebook login. faceBookLogin must already exist, so onCreate must have set it.
		faceBookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event){
		return false;
	}

	public static boolean onBackPressed(){
		return false;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}

	public static void onInitResult(int code) {
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.onInitResult(code);
		}
	}

	/**
	 * Three-argument variant of the login result, used by the failure path with an empty uid and
	 * token.
	 */
	public static void onLoginResult(int code, String uid, String token) {
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.onLoginResult(code, uid, token);
		}
		Log.i("jaltalin","ThirdSdkManager.onLoginSuccess");
	}

	/**
	 * Four-argument variant that also carries cmpType to the delegate.
	 */
	public static void onLoginResult(int code, String uid, String token,String cmpType) {
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.onLoginResult(code, uid, token, cmpType);
		}
		Log.i("jaltalin","ThirdSdkManager.onLoginSuccess");
	}

	/**
	 * Called with 0 by the Facebook switch path before it reports the new login.
	 */
	public static void onLogoutResult(int code) {
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.onLogoutResult(code);
		}
	}

	public static void officialQuietLogin()
	{
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.officialQuietLogin();
		}
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from SDK callback threads such as the
	 * Facebook failure listener.
	 */
	private static void showInToast(final String msg) {
		gameActivety.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(gameActivety, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

    public static void showHWLoginSelection() {
        if (ThirdSdkManager.thirSdkDelegate != null) {
            ThirdSdkManager.thirSdkDelegate.showHWLoginSelection();
        }
    }

    /**
     * The action type is set to bindAccount before parsing, so a later Facebook success is treated
     * as an account check even if parsing fails. Only sdkType facebook is handled. The logout
     * comes before login so that login starts from no session.
     */
    public static void checkoutSdkAccount(String jsonData){
		Log.i("haiwai", "账号绑定:" + jsonData);
        // The same flag is read by facebookLoginSuccess and facebookLoginFail to choose the check
        // branch.
        MultiSdkMgr.instance().getTokenActionType = MultiSdkMgr.GetTokenActionType.bindAccount;
        String sdkType;
		try {
			JSONObject obj = new JSONObject(jsonData);
			sdkType = obj.getString("sdkType");
			// Any other sdkType value parses without error but starts nothing.
			if (Integer.parseInt(sdkType) == MultiSdkMgr.SdkType.facebook) {
				if(faceBookLogin!=null) {
				    faceBookLogin.logout();
					faceBookLogin.login();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    public static void onSdkCheckoutResult(String jsonData) {
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.onSdkCheckoutResult(jsonData);
		}
	}

	public static void onSdkLoginInfo(String jsonData) {
		if (ThirdSdkManager.thirSdkDelegate != null) {
			ThirdSdkManager.thirSdkDelegate.onSdkLoginInfo(jsonData);
		}

	}

	public static String _RequestOpenFaceBook(String param){
		Uri uri;

		String url = param;

		PackageManager pm = gameActivety.getPackageManager();
		try{
			ApplicationInfo ai = pm.getApplicationInfo("com.facebook.katana", 0);
			if(ai.enabled){
				uri = Uri.parse("fb://facewebmodal/f?href=" + param);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				gameActivety.startActivity(intent);
			}
			else {
				uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				gameActivety.startActivity(intent);
			}
		}catch(PackageManager.NameNotFoundException e){
			uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			gameActivety.startActivity(intent);
		}
		return  "";
	}

}
