/*
 * Holds a login result as a three-level tree of plain objects. The top level has a code and
 * message pair plus one RtnDataBean. That bean carries account, company, device and configuration
 * values, and lists of vehicle, menu and advertisement entries. Every member is a private field
 * with a getter and setter that read or write it directly, with no validation, conversion or
 * derived value, so a getter returns exactly what was last set. Nothing is final, so fields may be
 * filled in any order; unset String, List and bean fields stay null, unset ints stay 0 and the
 * boolean stays false.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

/**
 * Rtn_Data stays null until setRtn_Data is called, so a chain such as getRtn_Data().getUserName()
 * on a fresh instance throws a NullPointerException; readers of nested values have to check it
 * first.
 */
public class ResponseLogin {

    /**
     * The code is held as a String, not a number, so comparing it to an expected code needs equals
     * rather than ==, and a null code must be guarded before calling methods on it.
     */
    private String Rtn_Code;
    private String Rtn_Msg;
    private RtnDataBean Rtn_Data;

    public String getRtn_Code() {
        return Rtn_Code;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field; without it the parameter would be assigned to itself and the
     * field would stay null.
     */
    public void setRtn_Code(String Rtn_Code) {
        this.Rtn_Code = Rtn_Code;
    }

    public String getRtn_Msg() {
        return Rtn_Msg;
    }

    public void setRtn_Msg(String Rtn_Msg) {
        this.Rtn_Msg = Rtn_Msg;
    }

    public RtnDataBean getRtn_Data() {
        return Rtn_Data;
    }

    public void setRtn_Data(RtnDataBean Rtn_Data) {
        this.Rtn_Data = Rtn_Data;
    }

    /**
     * Static nested, so it can be built on its own as new ResponseLogin.RtnDataBean() without an
     * enclosing ResponseLogin, then attached with setRtn_Data.
     */
    public static class RtnDataBean {

        private String MsgTsPadID;
        private String AppVersion;
        private String InterfaceVersion;
        private String AccountId;
        private String AccountCode;
        private String DriverId;
        private String DriverType;
        private String ClientCode;
        private String RequestUrl;
        private String PersonnelRole;
        private String CompanyId;
        private String CompanyCode;
        private String CompanyName;
        private String UserCode;
        private String UserName;
        private String HRCode;
        private String MobilePhone;
        private String TsPadID;
        private String TsUserID;
        private String MsgTerminalNumber;
        private String RoleName;
        private String RoleType;
        private String TerminalNumber;
        private String MAC;
        /**
         * A primitive boolean cannot be null, so an unset value and an explicit false look the
         * same; its getter uses the is prefix, so bean-style tools see the property as macState.
         */
        private boolean MacState;
        private String UserImgUrl;
        /**
         * AppCode, ID and UnitID are primitive ints that start at 0, so a caller cannot tell a
         * value set to 0 from one never set.
         */
        private int AppCode;
        private int ID;
        private String ImgPath;
        private String FactorImg;
        private String ServerIpPort;
        private String InsideBillPayType;
        /**
         * The field shares its name with java.lang.Number; in expressions, such as the assignment
         * in setNumber, Java resolves the simple name to this field rather than to the type.
         */
        private String Number;
        private String ErrorStr;
        private String PayModel;
        /**
         * RemindNum and AllowExceedNum are kept as text; a caller needing numbers must parse them,
         * and Integer.parseInt on null or on text such as "abc" throws NumberFormatException.
         */
        private String RemindNum;
        private String AllowExceedNum;
        /**
         * The three lists start as null rather than empty, so iterating one that was never set
         * throws a NullPointerException.
         */
        private List<ListVehicleInfoBean> ListVehicleInfo;
        private List<MenuListBean> MenuList;
        private List<AdvertisementListBean> AdvertisementList;
        private int UnitID;
        private String UnitName;

        public String getImgPath() {
            return ImgPath;
        }

        /**
         * The parameter differs from the field only by its first letter's case, and Java names are
         * case-sensitive, so this unqualified assignment targets the field; renaming the parameter
         * to ImgPath would turn it into a self-assignment.
         */
        public void setImgPath(String imgPath) {
            ImgPath = imgPath;
        }

        public String getPayModel() {
            return PayModel;
        }

        public void setPayModel(String payModel) {
            PayModel = payModel;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String number) {
            Number = number;
        }

        public String getRemindNum() {
            return RemindNum;
        }

        public void setRemindNum(String remindNum) {
            RemindNum = remindNum;
        }

        public String getAllowExceedNum() {
            return AllowExceedNum;
        }

        public void setAllowExceedNum(String allowExceedNum) {
            AllowExceedNum = allowExceedNum;
        }

        public String getInsideBillPayType() {
            return InsideBillPayType;
        }

        public void setInsideBillPayType(String insideBillPayType) {
            InsideBillPayType = insideBillPayType;
        }

        /**
         * Returns the stored reference itself, so adding to or removing from the returned list
         * changes the list this bean holds.
         */
        public List<ListVehicleInfoBean> getListVehicleInfo() {
            return ListVehicleInfo;
        }

        /**
         * Stores the caller's list reference without copying it, so later changes the caller makes
         * to that list show up through getListVehicleInfo.
         */
        public void setListVehicleInfo(List<ListVehicleInfoBean> listVehicleInfo) {
            ListVehicleInfo = listVehicleInfo;
        }

        public String getServerIpPort() {
            return ServerIpPort;
        }

        public void setServerIpPort(String serverIpPort) {
            ServerIpPort = serverIpPort;
        }

        public String getAccountId() {
            return AccountId;
        }

        public void setAccountId(String AccountId) {
            this.AccountId = AccountId;
        }

        public String getAccountCode() {
            return AccountCode;
        }

        public void setAccountCode(String AccountCode) {
            this.AccountCode = AccountCode;
        }

        public String getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(String appVersion) {
            this.AppVersion = appVersion;
        }

        public String getInterfaceVersion() {
            return InterfaceVersion;
        }

        public void setInterfaceVersion(String interfaceVersion) {
            this.InterfaceVersion = interfaceVersion;
        }

        public String getDriverId() {
            return DriverId;
        }

        public void setDriverId(String driverId) {
            this.DriverId = driverId;
        }

        public String getClientCode() {
            return ClientCode;
        }

        public void setClientCode(String clientCode) {
            this.ClientCode = clientCode;
        }

        public String getRequestUrl() {
            return RequestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.RequestUrl = requestUrl;
        }

        public String getDriverType() {
            return DriverType;
        }

        public void setDriverType(String driverType) {
            this.DriverType = driverType;
        }

        public String getPersonnelRole() {
            return PersonnelRole;
        }

        public void setPersonnelRole(String personnelRole) {
            this.PersonnelRole = personnelRole;
        }

        public String getUserCode() {
            return UserCode;
        }

        public void setUserCode(String UserCode) {
            this.UserCode = UserCode;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(String CompanyId) {
            this.CompanyId = CompanyId;
        }

        public String getCompanyCode() {
            return CompanyCode;
        }

        public void setCompanyCode(String CompanyCode) {
            this.CompanyCode = CompanyCode;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getHRCode() {
            return HRCode;
        }

        public void setHRCode(String HRCode) {
            this.HRCode = HRCode;
        }

        public String getTsPadID() {
            return TsPadID;
        }

        public void setTsPadID(String tsPadID) {
            this.TsPadID = tsPadID;
        }

        public String getTsUserID() {
            return TsUserID;
        }

        public void setTsUserID(String tsUserID) {
            this.TsUserID = tsUserID;
        }

        public String getMAC() {
            return MAC;
        }

        public void setMAC(String MAC) {
            this.MAC = MAC;
        }

        /**
         * Reads the boolean directly; it returns false both when setMacState(false) was called and
         * when the setter was never called.
         */
        public boolean isMacState() {
            return MacState;
        }

        public void setMacState(boolean MacState) {
            this.MacState = MacState;
        }

        public String getUserImgUrl() {
            return UserImgUrl;
        }

        public void setUserImgUrl(String UserImgUrl) {
            this.UserImgUrl = UserImgUrl;
        }

        public int getAppCode() {
            return AppCode;
        }

        public void setAppCode(int AppCode) {
            this.AppCode = AppCode;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getFactorImg() {
            return FactorImg;
        }

        public void setFactorImg(String factorImg) {
            this.FactorImg = factorImg;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.MobilePhone = mobilePhone;
        }

        public String getMsgTerminalNumber() {
            return MsgTerminalNumber;
        }

        public void setMsgTerminalNumber(String msgTerminalNumber) {
            this.MsgTerminalNumber = msgTerminalNumber;
        }

        public String getRoleName() {
            return RoleName;
        }

        public void setRoleName(String RoleName) {
            this.RoleName = RoleName;
        }

        public String getRoleType() {
            return RoleType;
        }

        public void setRoleType(String RoleType) {
            this.RoleType = RoleType;
        }

        public String getTerminalNumber() {
            return TerminalNumber;
        }

        public void setTerminalNumber(String TerminalNumber) {
            this.TerminalNumber = TerminalNumber;
        }

        public String getMsgTsPadID() {
            return MsgTsPadID;
        }

        public void setMsgTsPadID(String msgTsPadID) {
            this.MsgTsPadID = msgTsPadID;
        }

        public int getUnitID() {
            return UnitID;
        }

        public void setUnitID(int unitID) {
            UnitID = unitID;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String unitName) {
            UnitName = unitName;
        }

        public String getErrorStr() {
            return ErrorStr;
        }

        public void setErrorStr(String ErrorStr) {
            this.ErrorStr = ErrorStr;
        }

        public List<MenuListBean> getMenuList() {
            return MenuList;
        }

        public void setMenuList(List<MenuListBean> MenuList) {
            this.MenuList = MenuList;
        }

        public List<AdvertisementListBean> getAdvertisementList() {
            return AdvertisementList;
        }

        public void setAdvertisementList(List<AdvertisementListBean> AdvertisementList) {
            this.AdvertisementList = AdvertisementList;
        }

        /**
         * Each vehicle entry holds only a number string; the enclosing list may repeat numbers,
         * since nothing checks for duplicates.
         */
        public static class ListVehicleInfoBean {

            private String VehicleNumber;

            public String getVehicleNumber() {
                return VehicleNumber;
            }

            public void setVehicleNumber(String vehicleNumber) {
                VehicleNumber = vehicleNumber;
            }
        }

        /**
         * Menu entries hold ids, a level, an open type and text fields; this class neither sorts
         * entries nor links them by their id fields, so the list keeps whatever order it was
         * given.
         */
        public static class MenuListBean {

            private int MenuId;
            private int MenuFatherId;
            private String MenuCode;
            private String MenuName;
            private int OrderId;
            private int OpenType;
            private int MenuLevel;
            private String MenuUrl;

            public int getMenuId() {
                return MenuId;
            }

            public void setMenuId(int MenuId) {
                this.MenuId = MenuId;
            }

            public int getMenuFatherId() {
                return MenuFatherId;
            }

            public void setMenuFatherId(int MenuFatherId) {
                this.MenuFatherId = MenuFatherId;
            }

            public String getMenuCode() {
                return MenuCode;
            }

            public void setMenuCode(String MenuCode) {
                this.MenuCode = MenuCode;
            }

            public String getMenuName() {
                return MenuName;
            }

            public void setMenuName(String MenuName) {
                this.MenuName = MenuName;
            }

            public int getOrderId() {
                return OrderId;
            }

            public void setOrderId(int OrderId) {
                this.OrderId = OrderId;
            }

            public int getOpenType() {
                return OpenType;
            }

            public void setOpenType(int OpenType) {
                this.OpenType = OpenType;
            }

            public int getMenuLevel() {
                return MenuLevel;
            }

            public void setMenuLevel(int MenuLevel) {
                this.MenuLevel = MenuLevel;
            }

            public String getMenuUrl() {
                return MenuUrl;
            }

            public void setMenuUrl(String MenuUrl) {
                this.MenuUrl = MenuUrl;
            }
        }

        /**
         * Advertisement entries are three independent strings with no checks; any of them may be
         * null or empty.
         */
        public static class AdvertisementListBean {

            private String Title;
            private String FileContent;
            private String JumpUrl;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getFileContent() {
                return FileContent;
            }

            public void setFileContent(String FileContent) {
                this.FileContent = FileContent;
            }

            public String getJumpUrl() {
                return JumpUrl;
            }

            public void setJumpUrl(String JumpUrl) {
                this.JumpUrl = JumpUrl;
            }
        }
    }
}
