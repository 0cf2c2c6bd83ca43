/*
 * Carries the login request: phone, HR code, password, working ID, gesture password, device IMEI,
 * app and interface versions, PopedomVer, device tokens and a login type. The PassWord field is
 * exposed through two getter-setter pairs, so a value written through either pair is seen by both.
 */
package com.belnerel.newproductdytt.entity;

public class RequestLogIn {

    /*
      [登陆和获取用户信息]的参数
     */
    /**
     * LoginPhone : 13800000001
     * HRCode : P003
     * Password : ******
     * IMEI : df985478wgfd
     * PassWord : ******
     * AppVersion : 1.0
     * InterfaceVersion : 1.0
     */

    private String LoginPhone;
    private String HRCode;
    /**
     * getPassWord, setPassWord, getPassword and setPassword all touch this one field; the sample
     * header lists Password and PassWord separately, but only one value is kept.
     */
    private String PassWord;
    private String WorkingId;
    private String GesturePwd;
    private String IMEI;
    private String AppVersion;
    private String InterfaceVersion;
    /**
     * An int, so an unset PopedomVer reads 0.
     */
    private int PopedomVer;
    private String DeviceTokens;
    /**
     * 0 - 管理员
     1 - 车队
     2 - 物业
     3 - 司机
     4 - 站维商
     */
    private int LoginType;

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getInterfaceVersion() {
        return InterfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        InterfaceVersion = interfaceVersion;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getHRCode() {
        return HRCode;
    }

    public void setHRCode(String HRCode) {
        this.HRCode = HRCode;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    /**
     * Second accessor pair for PassWord, differing only in letter case from getPassWord.
     */
    public String getPassword() {
        return PassWord;
    }

    public void setPassword(String password) {
        PassWord = password;
    }

    public String getGesturePwd() {
        return GesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        GesturePwd = gesturePwd;
    }

    public String getWorkingId() {
        return WorkingId;
    }

    public void setWorkingId(String workingId) {
        WorkingId = workingId;
    }

    public int getPopedomVer() {
        return PopedomVer;
    }

    public void setPopedomVer(int popedomVer) {
        PopedomVer = popedomVer;
    }


    public String getDeviceTokens() {
        return DeviceTokens;
    }

    public void setDeviceTokens(String deviceTokens) {
        DeviceTokens = deviceTokens;
    }

    public int getLoginType() {
        return LoginType;
    }

    /**
     * Stores any int without a range check. Since unset ints read 0, an instance whose type was
     * never set reads as the first documented code, 0.
     */
    public void setLoginType(int loginType) {
        LoginType = loginType;
    }
}
