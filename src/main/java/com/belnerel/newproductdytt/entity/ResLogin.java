/*
 * Groups three parallel lists under one object: message entries, login records and abnormal-type
 * settings. Each list has its own element type, declared as a static nested class, and each nested
 * class is a flat set of String fields with getters and setters. Nothing links the lists to one
 * another, checks their sizes, or fills them in. All three lists stay null until their setters
 * run, and the getters hand back the stored list reference itself rather than a copy.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class ResLogin {


    /**
     * The list is null until setMsg runs. Code reading it must handle null as well as an empty
     * list.
     */
    private List<MsgBean> msg;
    /**
     * The field name starts with a capital letter. Its getter and setter are still getLogin and
     * setLogin, the same as for a lowercase name.
     */
    private List<LoginBean> Login;

    /**
     * The underscore in the field name carries into the accessor names, which gives
     * getTab_AbnormalTypeSet and setTab_AbnormalTypeSet.
     */
    private List<TabAbnormalTypeSetBean> Tab_AbnormalTypeSet;

    /**
     * Returns the same list object that was passed to the setter, so adding to or removing from it
     * changes what this instance holds.
     */
    public List<TabAbnormalTypeSetBean> getTab_AbnormalTypeSet() {
        return Tab_AbnormalTypeSet;
    }

    public void setTab_AbnormalTypeSet(List<TabAbnormalTypeSetBean> Tab_AbnormalTypeSet) {
        this.Tab_AbnormalTypeSet = Tab_AbnormalTypeSet;
    }

    public List<LoginBean> getLogin() {
        return Login;
    }

    /**
     * The parameter is lowercase login, while the field is Login. The parameter therefore does not
     * hide the field, which is why the assignment needs no this prefix. Renaming the parameter to
     * Login would turn the line into a self-assignment unless this is added.
     */
    public void setLogin(List<LoginBean> login) {
        Login = login;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    /**
     * Each entry holds a return message and a return code, both kept as strings. No numeric
     * parsing or success test is done on Rtn_Code here.
     */
    public static class MsgBean {

        private String Rtn_Msg;
        private String Rtn_Code;

        public String getRtn_Msg() {
            return Rtn_Msg;
        }

        public void setRtn_Msg(String Rtn_Msg) {
            this.Rtn_Msg = Rtn_Msg;
        }

        public String getRtn_Code() {
            return Rtn_Code;
        }

        public void setRtn_Code(String Rtn_Code) {
            this.Rtn_Code = Rtn_Code;
        }
    }



    /**
     * A flat record of 22 String fields. Values that look like times, IDs or flags are all held as
     * text, so any parsing or comparison is left to the caller. Every field is null until set.
     */
    public static class LoginBean {

        private String UnitName;
        private String ErrorStr;
        /**
         * The value is stored and returned exactly as given. This class applies no masking or
         * transformation to it.
         */
        private String AppPassWord;
        private String FactorImg;
        /**
         * OperTime, LastLoginTime and RegisterTime are strings. Ordering or comparing them as
         * dates needs explicit parsing, because this class holds no date type.
         */
        private String OperTime;
        private String IfDelete;
        private String HRCode;
        private String PhoneType;
        private String AppCode;
        private String RoleName;
        private String DataStr;
        private String LastLoginTime;
        private String OperPerson;
        private String RegisterTime;
        private String OperUnit;
        private String RoleType;
        /**
         * ID, UnitID, TsPadID and TsUserID are strings. Numeric-looking values compare as text
         * here, so "10" sorts before "9".
         */
        private String ID;
        private String UnitID;
        private String TsPadID;
        private String TsUserID;
        private String MobilePhone;
        private String PopStr;

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String UnitName) {
            this.UnitName = UnitName;
        }

        public String getErrorStr() {
            return ErrorStr;
        }

        public void setErrorStr(String ErrorStr) {
            this.ErrorStr = ErrorStr;
        }

        public String getAppPassWord() {
            return AppPassWord;
        }

        public void setAppPassWord(String AppPassWord) {
            this.AppPassWord = AppPassWord;
        }

        public String getFactorImg() {
            return FactorImg;
        }

        public void setFactorImg(String FactorImg) {
            this.FactorImg = FactorImg;
        }

        public String getOperTime() {
            return OperTime;
        }

        public void setOperTime(String OperTime) {
            this.OperTime = OperTime;
        }

        public String getIfDelete() {
            return IfDelete;
        }

        public void setIfDelete(String IfDelete) {
            this.IfDelete = IfDelete;
        }

        public String getHRCode() {
            return HRCode;
        }

        public void setHRCode(String HRCode) {
            this.HRCode = HRCode;
        }

        public String getPhoneType() {
            return PhoneType;
        }

        public void setPhoneType(String PhoneType) {
            this.PhoneType = PhoneType;
        }

        public String getAppCode() {
            return AppCode;
        }

        public void setAppCode(String AppCode) {
            this.AppCode = AppCode;
        }

        public String getRoleName() {
            return RoleName;
        }

        public void setRoleName(String RoleName) {
            this.RoleName = RoleName;
        }

        public String getDataStr() {
            return DataStr;
        }

        public void setDataStr(String DataStr) {
            this.DataStr = DataStr;
        }

        public String getLastLoginTime() {
            return LastLoginTime;
        }

        public void setLastLoginTime(String LastLoginTime) {
            this.LastLoginTime = LastLoginTime;
        }

        public String getOperPerson() {
            return OperPerson;
        }

        public void setOperPerson(String OperPerson) {
            this.OperPerson = OperPerson;
        }

        public String getRegisterTime() {
            return RegisterTime;
        }

        public void setRegisterTime(String RegisterTime) {
            this.RegisterTime = RegisterTime;
        }

        public String getOperUnit() {
            return OperUnit;
        }

        public void setOperUnit(String OperUnit) {
            this.OperUnit = OperUnit;
        }

        public String getRoleType() {
            return RoleType;
        }

        public void setRoleType(String RoleType) {
            this.RoleType = RoleType;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getUnitID() {
            return UnitID;
        }

        public void setUnitID(String UnitID) {
            this.UnitID = UnitID;
        }

        public String getTsPadID() {
            return TsPadID;
        }

        public void setTsPadID(String TsPadID) {
            this.TsPadID = TsPadID;
        }

        public String getTsUserID() {
            return TsUserID;
        }

        public void setTsUserID(String TsUserID) {
            this.TsUserID = TsUserID;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public void setMobilePhone(String MobilePhone) {
            this.MobilePhone = MobilePhone;
        }

        public String getPopStr() {
            return PopStr;
        }

        public void setPopStr(String PopStr) {
            this.PopStr = PopStr;
        }
    }
    /**
     * A flat record of 20 String fields. It pairs four coded values with matching Str fields, and
     * it keeps two five-field groups for the write side and the update side.
     */
    public static class TabAbnormalTypeSetBean {
        /**
         * AbnormalCategory, AbnormalGrade, AbnormalType and AbnormalName each have a matching Str
         * field. Each field is set on its own, and nothing in this class keeps a code and its Str
         * value consistent.
         */
        private String AbnormalCategory;
        private String AbnormalGrade;
        private String AbnormalTypeStr;
        private String AbnormalCategoryStr;
        private String AbnormalName;
        /**
         * The Write fields (unit ID, user code, user name, unit branch, time) mirror the Update
         * fields below them. Setting one group never changes the other.
         */
        private String WriteUnitID;
        private String WriteUserCode;
        private String WriteUserName;
        private String WriteUnitBranch;
        private String WriteTime;
        private String ID;
        private String UpdateUserCode;
        private String UpdateTime;
        private String AbnormalGradeStr;
        private String UpdateUnitID;
        private String AbnormalType;
        /**
         * State is a string with no fixed set of allowed values enforced here.
         */
        private String State;
        private String AbnormalNameStr;
        private String UpdateUnitBranch;
        private String UpdateUserName;

        public String getUpdateUserCode() {
            return UpdateUserCode;
        }

        public void setUpdateUserCode(String UpdateUserCode) {
            this.UpdateUserCode = UpdateUserCode;
        }

        public String getWriteUnitID() {
            return WriteUnitID;
        }

        public void setWriteUnitID(String WriteUnitID) {
            this.WriteUnitID = WriteUnitID;
        }

        public String getAbnormalCategory() {
            return AbnormalCategory;
        }

        public void setAbnormalCategory(String AbnormalCategory) {
            this.AbnormalCategory = AbnormalCategory;
        }

        public String getAbnormalCategoryStr() {
            return AbnormalCategoryStr;
        }

        public void setAbnormalCategoryStr(String AbnormalCategoryStr) {
            this.AbnormalCategoryStr = AbnormalCategoryStr;
        }

        public String getWriteUnitBranch() {
            return WriteUnitBranch;
        }

        public void setWriteUnitBranch(String WriteUnitBranch) {
            this.WriteUnitBranch = WriteUnitBranch;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public String getWriteUserCode() {
            return WriteUserCode;
        }

        public void setWriteUserCode(String WriteUserCode) {
            this.WriteUserCode = WriteUserCode;
        }

        public String getWriteTime() {
            return WriteTime;
        }

        public void setWriteTime(String WriteTime) {
            this.WriteTime = WriteTime;
        }

        public String getAbnormalTypeStr() {
            return AbnormalTypeStr;
        }

        public void setAbnormalTypeStr(String AbnormalTypeStr) {
            this.AbnormalTypeStr = AbnormalTypeStr;
        }

        public String getAbnormalType() {
            return AbnormalType;
        }

        public void setAbnormalType(String AbnormalType) {
            this.AbnormalType = AbnormalType;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }

        public String getAbnormalName() {
            return AbnormalName;
        }

        public void setAbnormalName(String AbnormalName) {
            this.AbnormalName = AbnormalName;
        }

        public String getWriteUserName() {
            return WriteUserName;
        }

        public void setWriteUserName(String WriteUserName) {
            this.WriteUserName = WriteUserName;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAbnormalNameStr() {
            return AbnormalNameStr;
        }

        public void setAbnormalNameStr(String AbnormalNameStr) {
            this.AbnormalNameStr = AbnormalNameStr;
        }

        public String getUpdateUnitID() {
            return UpdateUnitID;
        }

        public void setUpdateUnitID(String UpdateUnitID) {
            this.UpdateUnitID = UpdateUnitID;
        }

        public String getAbnormalGradeStr() {
            return AbnormalGradeStr;
        }

        public void setAbnormalGradeStr(String AbnormalGradeStr) {
            this.AbnormalGradeStr = AbnormalGradeStr;
        }

        public String getUpdateUnitBranch() {
            return UpdateUnitBranch;
        }

        public void setUpdateUnitBranch(String UpdateUnitBranch) {
            this.UpdateUnitBranch = UpdateUnitBranch;
        }

        public String getAbnormalGrade() {
            return AbnormalGrade;
        }

        public void setAbnormalGrade(String AbnormalGrade) {
            this.AbnormalGrade = AbnormalGrade;
        }

        public String getUpdateUserName() {
            return UpdateUserName;
        }

        public void setUpdateUserName(String UpdateUserName) {
            this.UpdateUserName = UpdateUserName;
        }
    }

}
