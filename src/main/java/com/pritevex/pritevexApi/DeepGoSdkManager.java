/*
 * Wraps the native client API behind one process-wide object that stores the current native client
 * id with the user name and domain it was created for. init passes app details and a storage
 * directory to native code. initClient or loadAutoLoginData then obtains an id, which the login,
 * tunnel, gateway and query methods forward to CDSpalibHelper. Most methods check for a negative
 * id and return -1, null or nothing without calling native code. destoryClient frees the client
 * and puts the id back to -1.
 */
package com.pritevex.pritevexApi;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 *  单例
 */
public class DeepGoSdkManager {

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the instance lazily
     * and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private  static DeepGoSdkManager INSTANCE = new DeepGoSdkManager();
    }
    private final CDSpalibHelper priteVexJNI = new CDSpalibHelper();

    private DeepGoSdkManager() {
        // -1 marks that no native client exists yet.
        clientId = -1;
    }

    public static DeepGoSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int activeClient(String code) {

        if (clientId < 0) {
            return -1;
        }

        // Passes a null callback and returns the native result directly.
        return priteVexJNI.clientActivateWithClientId(this.clientId,code,null);

    }
    //关闭安全网络
    public int closePritevex() {
        if (clientId < 0) {
            return -1;
        }
        return priteVexJNI.stopPritevex(this.clientId);
    }

    public int deleteDevice(String id) {
        // Not guarded: with no client the id -1 is passed to native code as is, as in getIpAddress
        // and modifyPwd.
        return priteVexJNI.deleteDevice(clientId, id);
    }

    //释放客户端
    public void destoryClient() {
        if (clientId < 0) {
            return;
        }
        priteVexJNI.freeClientWithId(clientId);
        // Resetting to -1 makes every guarded method skip native calls for the freed id.
        clientId = -1;
    }

    //打开网关
    public void fwknop() {
        if (clientId >= 0) {
            // Same as fwknop(port) with port 0.
            priteVexJNI.openGateway(this.clientId, 0);
        }
    }
    //打开网关
    public void fwknop(int port) {
        if (clientId >= 0) {
            priteVexJNI.openGateway(this.clientId, port);
        }
    }

   //获取账号信息
    public AccountInfo getAccountInfo() {
        if (clientId < 0) {
            return null;
        }
        return priteVexJNI.getAccountInfo(clientId);
    }


    //获取deeptun的相关信息
    public Pritevex getPritevexInfo() {
        if (clientId < 0) {
            return null;
        }
        return priteVexJNI.getPritevexInfo(this.clientId);
    }

    // 获取设备列表
    public ArrayList<Device> getDevices() {
        if (clientId < 0) {
            return null;
        }
        return priteVexJNI.getDeviceList(clientId);
    }

    /* 获取DnsList */
    public ArrayList<DnsInfo> getDnsList() {
        if (clientId >= 0) {
            return priteVexJNI.getDnsList(clientId);
        }
        return null;
    }

    public String getErrorMsg(int code) {
        return  priteVexJNI.getErrorMsgByCode(code);
    }


    //获取hmac
    public String getHmac(String url, String ctx) {
        if (clientId >= 0) {
            return priteVexJNI.getHmacForHttpWithClientId(clientId, url, ctx);
        }
        // With no client an empty string is returned rather than null.
        return "";
    }

    //获取客户端本地ip地址
    public String getIpAddress() {
        return priteVexJNI.getIpAddressByClientId(this.clientId);
    }

    //获取可信级别
    public TrustLevel getTrustLevel() {
        //返回固定的示例数据

        ArrayList<TrustDevice> devices = new ArrayList<>();
        // The result comes from constant values in this method, not from native code; each call
        // builds new lists and stamps the current time.
        ArrayList<TrustDevice> apps = new ArrayList<>();

        devices.add(new TrustDevice(0,"NAS",new Date(),"name0","model0","西安","1.1.1.1"));
        devices.add(new TrustDevice(0,"jira管理系统",new Date(),"name1","model1","西安","1.1.1.2"));
        apps.add(new TrustDevice(0,"NAS",new Date(),"name2","model2","西安","1.1.1.3"));
        apps.add(new TrustDevice(0,"jira管理系统",new Date(),"name3","model3","西安","1.1.1.4"));

        TrustFactors factor = new TrustFactors(0,-1,-2,-3);




        return new TrustLevel(100,0,new Date(),devices,apps,factor);
    }
    //获取版本号
    public String getVersion() {
        return priteVexJNI.getVersion();
    }

    //初始化
    public void init(Context context) {
        priteVexJNI.initEnvWithAppVersion(ReadInfoThread.getAppId(),ReadInfoThread.getAppVendor(context),ReadInfoThread.getDeviceId(),ReadInfoThread.getChannelId(),"Android " + ReadInfoThread.getOsVersion());
        // The path ends in '/', and the directory is created if missing before native storage is
        // pointed at it.
        String  fileName = context.getFilesDir().getPath() + "/";
        File file = new File(fileName);
        if (!file .exists()){
            file.mkdirs();
        }
        priteVexJNI.initStorageWithPath(fileName);
    }
    //初始化客户端
    public int initClient(String name, String password, String symmetric, String symmetricPassword, String domain, String ip) {
        // The password sent to native code always carries the "-SDP" suffix, e.g. "abc" becomes
        // "abc-SDP".
        String pwd = password + "-SDP";
        // A new native client is created when none exists or when the user name or domain differ
        // from the stored pair; otherwise the existing id is reused. Here an id of 0 also counts
        // as no client.
        if (clientId <= 0 || !Objects.equals(this.userName, name) || !Objects.equals(this.domain, domain)) {
            destoryClient();
            clientId = priteVexJNI.initClientWithAccount(name, pwd, symmetric, symmetricPassword, domain, ip);
        }

        // On failure the stored name and domain stay unchanged and the id is still not positive,
        // so the next call tries again.
        if (clientId <= 0) {
            return clientId;
        }

        this.userName = name;
        this.domain = domain;
        return clientId;
    }

    private  String userName;

    private  String domain;

    //判断是否激活
    public boolean isActive() {

        if (clientId < 0) {
            return false;
        }

        // Any non-negative status from native code counts as active.
        return priteVexJNI.getClientActivateStatus(clientId) >= 0;
    }
    private int clientId;

    //加载自动登录数据
    public int loadAutoLoginData(String userName,String password) {

        // Frees any current client first; whatever id native code returns, negative or not,
        // becomes the stored id.
        destoryClient();
        this.clientId = priteVexJNI.loadStorageClientWithAccount(userName,password);
        return this.clientId;
    }

    //登录
    public int login(int type,String accound, PritevexCallBack pritevexCallBack) {
        if (clientId < 0) {
            return this.clientId;
        }

        int result = priteVexJNI.loginWithClientId(this.clientId, type,accound,pritevexCallBack);
        // Client state is saved to storage only after a 0 result and only when a callback was
        // given.
        if(result == 0 && pritevexCallBack!= null) {
            priteVexJNI.saveStorageWithClientId(this.clientId);
        }

        return result;

    }
    //修改密码
    public int modifyPwd(String account,String newPassword,String oldPassword,String sms_code,PritevexCallBack2 pritevexCallBack2) {

        return  priteVexJNI.modifyPwd(this.clientId,account,newPassword,oldPassword,sms_code,pritevexCallBack2);
    }


    //保存客户端信息
    public void saveClient() {
        if (clientId < 0) {
            return;
        }
        priteVexJNI.saveStorageWithClientId(this.clientId);
    }


    // 发送短信验证
    public int sendSms() {

        // Returns the negative stored id itself rather than a fixed -1.
        if (clientId < 0) {
            return this.clientId;
        }

        return priteVexJNI.sendSMSCode(this.clientId,null);
    }

    //设置隧道fd
    public int setPritevexFd(int pritevexFd) {

        if (clientId < 0) {
            return -1;
        }

        return priteVexJNI.setPritevexFd(this.clientId, pritevexFd);

    }

    //开启安全隧道
    public int startPritevex() {
        if (clientId < 0) {
            return -1;
        }


        return priteVexJNI.startPritevex(this.clientId);
    }

    //关闭
    public void stopFwknop() {
         // Stops the same way as closePritevex but discards the result.
         if (clientId >= 0) {
             priteVexJNI.stopPritevex(this.clientId);
         }

    }

    //写日志
    public void writeSdkLog(int level,String msg) {
        priteVexJNI.writeLog(level, msg);
    }
}
