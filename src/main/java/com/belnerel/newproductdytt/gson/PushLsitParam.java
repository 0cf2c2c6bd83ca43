package com.belnerel.newproductdytt.gson;

import java.util.List;

/**
 * The messages to mark read: {"PushLsit":[{"ID":..,"PushType":..,"OperUser":".."}]}.
 */
public class PushLsitParam {
    private List<PushLsit> PushLsit;

    public void setPushLsit(List<PushLsit> pushLsit) {
        PushLsit = pushLsit;
    }

    public static class PushLsit {
        private int ID;
        private int PushType;
        private String OperUser;

        public void setID(int ID) {
            this.ID = ID;
        }

        public void setPushType(int pushType) {
            PushType = pushType;
        }

        public void setOperUser(String operUser) {
            OperUser = operUser;
        }
    }
}
