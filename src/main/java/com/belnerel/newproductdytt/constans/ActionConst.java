/*
 * Collects the action names as string constants, one per request type, each marked in its own
 * comment as an Action value. Several share both their name and their bracketed Chinese
 * description with a parameter class in the entity package, such as RequestRegister,
 * RequestQueryMsg or RequestSendMessage. That lets an action and the bean holding its parameters
 * be matched by name.
 */
package com.belnerel.newproductdytt.constans;

/**
 * Every value is the same text as its constant's name, so renaming a constant in code leaves the
 * string unchanged, while editing a literal changes the value itself. Two names differ slightly
 * from their entity classes: RequestLogin against RequestLogIn, and GetComPanyIdsByFatherId
 * against RequestGetComPanyIdsByFatherId.
 */
public class ActionConst {

    /**
     * [获取手机验证码]：Action值
     */
    public static final String RequestDriverCodeNumber = "RequestDriverCodeNumber";
    /**
     * [登陆和获取用户信息]：Action值
     */
    public static final String RequestLogin = "RequestLogin";
    /**
     * [注册]：Action值
     */
    public static final String RequestRegister = "RequestRegister";
    /**
     * [更新密码]：Action值
     */
    public static final String RequestUpdatePassWord = "RequestUpdatePassWord";
    /**
     * [上传TXT文件]
     * Action值
     */
    public static final String RequestUploadTxt = "RequestUploadTxt";
    /**
     * [获取验证码]：Action值
     */
    public static final String RequestSendMessage = "RequestSendMessage";
    /**
     * [修改手机号]：Action值
     */
    public static final String RequestUpdateMobile = "RequestUpdateMobile";
    /**
     * [设置手势密码]：Action值
     */
    public static final String RequestSetGesturePwd = "RequestSetGesturePwd";
    /**
     * [修改用户信息]：Action值
     */
    public static final String RequestUpdateUserInfo = "RequestUpdateUserInfo";
    /**
     * [忘记密码]：Action值
     */
    public static final String RequestForgetPassWord = "RequestForgetPassWord";
    /**
     * [查询消息]：Action值
     */
    public static final String RequestQueryMsg = "RequestQueryMsg";
    /**
     * [设置消息状态为已读]：Action值
     */
    public static final String RequestUpdateMsgState = "RequestUpdateMsgState";
    /**
     * [获取参与信息]：Action值
     */
    public static final String RequestGetPersonnelRole = "RequestGetPersonnelRole";
    /**
     * [获取下级机构]：Action值
     */
    public static final String RequestGetCompany = "RequestGetCompany";
    /**
     * [根据上级机构获取下级机构]：Action值
     */
    public static final String GetComPanyIdsByFatherId = "GetComPanyIdsByFatherId";
    /**
     * [检查版本]：Action值
     */
    public static final String RequestUpgradedVersion = "RequestUpgradedVersion";
}
