/*
 * Singleton that picks which login flow to run and stores the last login type on disk. init must
 * be called first, because multiLogin, multiLogut and mulitSwitchAccount all post their work to
 * the UI thread of the stored activity and then call static hooks on ThirdSdkManager. On the first
 * multiLogin, a saved auto-login record in SharedPreferences produces an immediate login result.
 * Otherwise m_sdkType chooses a quiet official login, a Facebook login or the login selection
 * screen. writeLastloginType, called through onLoginAccSucc, stores m_sdkType in an XML file under
 * the external cache directory, and getLastloginType reads it back.
 */
package com.u776.poke.android.samsung.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.json.JSONObject;

//sdk管理类，封装sdk登录，登出，切换，多绑等功能，还有相关回调的处理，方便与手游的交互
public class MultiSdkMgr {

    //0不正确,1官方sdk(游客，邮箱)，2谷歌 3.facebook 4邮箱账号直接登录 5VK登录
    public class SdkType {
        //无效
        public static final int invalid = 0;
        //官方sdk，游客账号
        public static final int official = 1;
        //谷歌登录
        public static final int google = 2;
        //facebook登录
        public static final int facebook = 3;
        //邮箱登录
        public static final int email = 4;
        //VK登录
        public static final int vk = 5;
    }
    public int getTokenActionType = GetTokenActionType.invalid;
    public class GetTokenActionType {
        //无效
        public static final int invalid = 0;
        //登录
        public static final int login = 1;
        //切换账号
        public static final int switchAccount = 2;
        //绑定正常账号
        public static final int bindAccount = 3;
    }

    /**
     * Created on the first call to instance(); each later call returns the same object.
     */
    private static MultiSdkMgr m_instance = null;
    private int m_sdkType = SdkType.invalid;
    private FragmentActivity m_active = null;
    /**
     * Stays true only until the first multiLogin run, so the saved auto-login record is tried at
     * most once per instance.
     */
    private boolean m_bAppStart = true;

    public static MultiSdkMgr instance() {
        if (m_instance == null) {
            m_instance = new MultiSdkMgr();
        }
        return m_instance;
    }

   public void init(FragmentActivity active) {
        m_active = active;
   }

   //多sdk登录逻辑
    public void multiLogin() {
        m_active.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the record is read, so a record that fails to parse
                // is not tried again.
                if(m_bAppStart) {
                    //如果是刚启动，尝试获取保存的登录信息
                    m_bAppStart = false;
                    SharedPreferences sp = ThirdSdkManager.gameActivety.getSharedPreferences("SCAutoLogin_prefs", Context.MODE_PRIVATE);
                    String autoLoginInfo = sp.getString("autoLoginInfo", "");
                    Log.i("haiwai", "open get autoLoginInfo:" + autoLoginInfo);
                    // An empty string, the default when no record was saved, falls through to the
                    // switch. Once a record exists, the method returns after the try even if
                    // parsing throws, so a malformed record leads to no login call at all.
                    if(!autoLoginInfo.isEmpty()) {
                        try {
                            // The record needs the keys SaveToken, ChannelId, SdkType, AccountName
                            // and Server. getString throws if a key is missing. Because the login
                            // result is sent before the last three keys are read, a record missing
                            // only Server still logs the game in but skips onSdkLoginInfo.
                            JSONObject jsonObject = new JSONObject(autoLoginInfo);
                            String saveToken = jsonObject.getString("SaveToken");
                            String channelId = jsonObject.getString("ChannelId");
                            //直接通知游戏客户端登录
                            ThirdSdkManager.onLoginResult(ThirSdkDelegate.SUCCESS, saveToken, channelId, "701");
                            String sdkType = jsonObject.getString("SdkType");
                            String account = jsonObject.getString("AccountName");
                            String server = jsonObject.getString("Server");
                            // The same values are repacked under the lowercase keys sdkType,
                            // account and server for onSdkLoginInfo.
                            jsonObject = new JSONObject();
                            jsonObject.put("sdkType", sdkType);
                            jsonObject.put("account", account);
                            jsonObject.put("server", server);
                            ThirdSdkManager.onSdkLoginInfo(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }

                Log.i("haiwai", "login m_sdkType:" + m_sdkType);
                // Only official and facebook start an SDK login. Google (2), email (4), vk (5) and
                // any unknown value reach default, which shows the same selection screen as
                // invalid.
                switch (m_sdkType) {
                    case SdkType.official: {
                            ThirdSdkManager.officialQuietLogin();
                        }
                        break;
                    case SdkType.facebook: {
                        // If no Facebook wrapper exists, the facebook case does nothing and no
                        // result is reported.
                        if (ThirdSdkManager.faceBookLogin != null) {
                            ThirdSdkManager.faceBookLogin.login();
                        }
                    }
                    break;
                    case SdkType.invalid: {
                        //进行第三方登录选择
                        ThirdSdkManager.showHWLoginSelection();
                    }
                    break;
                    default: {
                        //直接调游戏端登录
                        ThirdSdkManager.showHWLoginSelection();
                    }
                    break;
                }
            }
        });
    }

    //多sdk登出逻辑
    public void multiLogut() {
        m_active.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the Facebook session if there is one, then reports logout code 0 whatever
                // the current login type is.
                if(ThirdSdkManager.faceBookLogin != null) {
                    ThirdSdkManager.faceBookLogin.logout();
                }
                ThirdSdkManager.onLogoutResult(0);
            }
        });
    }

    //多sdk切换系列
    public void mulitSwitchAccount(int switchToSdk) {
        // The argument is copied into a final local so the anonymous Runnable can capture it.
        final int sdktype = switchToSdk;
        m_active.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("haiwai" ,"mulitSwitchAccount sdktype:" + sdktype);
                if (ThirdSdkManager.faceBookLogin != null) {
                    ThirdSdkManager.faceBookLogin.logout();
                }
                // Only a switch to the official type tells the game about a logout before logging
                // in again.
                if (sdktype == SdkType.official) {
                    ThirdSdkManager.onLogoutResult(0);
                }
                // The new type takes effect in the multiLogin call that follows. If multiLogin has
                // never run, a saved auto-login record still wins over the requested type.
                m_sdkType = sdktype;
                multiLogin();
            }
        });

    }


    /**
     * Writes whatever m_sdkType holds when it is called, so it must run after the type for the
     * successful login has been set.
     */
    public void onLoginAccSucc() {
        writeLastloginType();
    }
    //读取缓存目录中的sdk配置xml，不存在时返回null
    public Document getConfigDoc() {
        Document doc = null;
        // With no activity there is no cache directory to read, so the result is null, the same as
        // for a missing file.
        if(m_active == null) return  doc;
        String file_path = m_active.getExternalCacheDir() + "/multisdk/sdkinfo.xml";
        File file = new File(file_path);
        if(file.exists()) {
            SAXReader reader = new SAXReader();
            try {
                // Rejecting DOCTYPE makes any file that declares one fail to parse; that error and
                // any other read error are printed, and null is returned.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                doc = reader.read(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doc;
    }

    /**
     * Returns invalid (0) when the file, the lastlogin element or the root is missing. For
     * <data><lastlogin><logintype>3</logintype></lastlogin></data> the result is 3. If logintype
     * is missing or not numeric, parseInt throws to the caller.
     */
    public int getLastloginType() {
        int lastLogin = SdkType.invalid;
        Document doc = getConfigDoc();
        if(doc != null) {
            Element data = doc.getRootElement();
            if(data != null) {
                Element lastLoginElement = data.element("lastlogin");
                if(lastLoginElement != null) {
                    String lastLoginTypeStr = lastLoginElement.elementText("logintype");
                    lastLogin = Integer.parseInt(lastLoginTypeStr);
                }
            }
        }
        return lastLogin;
    }
    public void writeLastloginType() {
        Document doc = getConfigDoc();
        Element sdkInfoNode = null;
        // If no readable file exists, a new document is built with a data root, so the write below
        // creates the file from scratch.
        if(doc == null) {
            doc = DocumentHelper.createDocument();
            sdkInfoNode = doc.addElement("data");
        } else {
            sdkInfoNode = doc.getRootElement();//data
        }

        if(sdkInfoNode != null) {
            // Any existing lastlogin element is removed first, so the file holds only one entry
            // and getLastloginType reads the newest value.
            Element lastLoginNode = sdkInfoNode.element("lastlogin");
            if(lastLoginNode != null) {
                sdkInfoNode.remove(lastLoginNode);
            }
            lastLoginNode = sdkInfoNode.addElement("lastlogin");
            Element loginTypeNode = lastLoginNode.addElement("logintype");
            loginTypeNode.setText(String.valueOf(m_sdkType));
        }
        try {
            if(doc != null && m_active != null) {
                // mkdir creates only the multisdk directory itself, inside the external cache
                // directory.
                File dir = new File(m_active.getExternalCacheDir() + "/multisdk");
                if(!dir.exists())dir.mkdir();
                String file_path = m_active.getExternalCacheDir() + "/multisdk/sdkinfo.xml";
                File file = new File(file_path);
                if(!file.exists())file.createNewFile();
                OutputFormat format = OutputFormat.createPrettyPrint();
                format.setEncoding("UTF-8");
                // FileWriter overwrites the file, so its whole content is the document written
                // here. The writer is closed in the finally block, and any exception is only
                // printed.
                XMLWriter writer = new XMLWriter(new FileWriter(file_path), format);
                try {
                    writer.write(doc);
                } finally {
                    writer.close();
                }
                Log.i("haiwai", "writeLastloginType succ");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
