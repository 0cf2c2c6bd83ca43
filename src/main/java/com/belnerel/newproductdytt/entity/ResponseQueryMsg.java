/*
 * Holds a paged message query result: a code and message pair wrapping one RtnDataBean, which
 * carries page and row totals and a list of message entries. Every accessor reads or writes its
 * field directly, with no derived values, so the totals are stored as given and are not computed
 * from the list.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class ResponseQueryMsg {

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

    /**
     * TotalPages and TotalRows are independent of MsgList; for example, TotalRows may be set to 25
     * and TotalPages to 3 while MsgList holds 10 items, and nothing reconciles the three values.
     */
    public static class RtnDataBean {

        private int TotalPages;
        private int TotalRows;
        /**
         * Starts as null; getMsgList returns the stored reference and setMsgList keeps the
         * caller's list without copying it.
         */
        private List<MsgListBean> MsgList;

        public int getTotalPages() {
            return TotalPages;
        }

        public void setTotalPages(int TotalPages) {
            this.TotalPages = TotalPages;
        }

        public int getTotalRows() {
            return TotalRows;
        }

        public void setTotalRows(int TotalRows) {
            this.TotalRows = TotalRows;
        }

        public List<MsgListBean> getMsgList() {
            return MsgList;
        }

        public void setMsgList(List<MsgListBean> MsgList) {
            this.MsgList = MsgList;
        }

        /**
         * One message entry; ReadState and PushType are plain ints starting at 0, and WriteTime is
         * kept as text, so any date comparison requires the caller to parse it.
         */
        public static class MsgListBean {

            private int MsgID;
            private String MsgReceiverCode;
            private String MsgReceiverName;
            private String MsgText;
            private String MsgTitle;
            private int ReadState;
            private String WriteTime;
            private int PushType;

            /**
             * Declaration order of accessors has no effect; PushType's pair sits first but behaves
             * like every other plain getter and setter here.
             */
            public int getPushType() {
                return PushType;
            }

            public void setPushType(int PushType) {
                this.PushType = PushType;
            }

            public int getMsgID() {
                return MsgID;
            }

            public void setMsgID(int MsgID) {
                this.MsgID = MsgID;
            }

            public String getMsgReceiverCode() {
                return MsgReceiverCode;
            }

            public void setMsgReceiverCode(String MsgReceiverCode) {
                this.MsgReceiverCode = MsgReceiverCode;
            }

            public String getMsgReceiverName() {
                return MsgReceiverName;
            }

            public void setMsgReceiverName(String MsgReceiverName) {
                this.MsgReceiverName = MsgReceiverName;
            }

            public String getMsgText() {
                return MsgText;
            }

            public void setMsgText(String MsgText) {
                this.MsgText = MsgText;
            }

            public String getMsgTitle() {
                return MsgTitle;
            }

            public void setMsgTitle(String MsgTitle) {
                this.MsgTitle = MsgTitle;
            }

            public int getReadState() {
                return ReadState;
            }

            public void setReadState(int ReadState) {
                this.ReadState = ReadState;
            }

            public String getWriteTime() {
                return WriteTime;
            }

            public void setWriteTime(String WriteTime) {
                this.WriteTime = WriteTime;
            }
        }
    }
}
