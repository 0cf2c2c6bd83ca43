/*
 * Holds a return code, a return message and a data object that carries a list of name and value
 * items. The outer object, the data object and the list may each be null, so a reader walks three
 * levels and checks each one.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class ResponseGetPersonnelRole {

    private String Rtn_Code;
    private String Rtn_Msg;
    private RtnDataBean Rtn_Data;

    public String getRtn_Code() {
        return Rtn_Code;
    }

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

    public static class RtnDataBean {
        /**
         * Null until set. An empty list and a null list are different states here.
         */
        private List<PersonnelRoleListBean> PersonnelRoleList;

        public List<PersonnelRoleListBean> getPersonnelRoleList() {
            return PersonnelRoleList;
        }

        public void setPersonnelRoleList(List<PersonnelRoleListBean> PersonnelRoleList) {
            this.PersonnelRoleList = PersonnelRoleList;
        }

        /**
         * Each item pairs a display string with an int. Value reads as 0 when unset, and nothing
         * stops two items from sharing the same ItemName or Value.
         */
        public static class PersonnelRoleListBean {

            private String ItemName;
            private int Value;

            public String getItemName() {
                return ItemName;
            }

            public void setItemName(String ItemName) {
                this.ItemName = ItemName;
            }

            public int getValue() {
                return Value;
            }

            public void setValue(int Value) {
                this.Value = Value;
            }
        }
    }
}
