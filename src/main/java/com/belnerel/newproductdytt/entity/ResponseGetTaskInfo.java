/*
 * Holds a return code, a return message and a data object that carries a list of task entries.
 * Each entry combines text fields for identifiers, line, vehicle, unit, time and description with
 * two int state fields. Values are only stored and returned, and no filtering or sorting by state
 * or time happens in these classes.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class ResponseGetTaskInfo {

    private String Rtn_Code;
    private String Rtn_Msg;
    /**
     * Null until set. getRtn_Data().getTaskList() throws a NullPointerException if this field was
     * never assigned.
     */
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
         * The list reference is stored and returned as is, so changes made by a caller to the
         * returned list are visible to this object.
         */
        private List<TaskListBean> TaskList;

        public List<TaskListBean> getTaskList() {
            return TaskList;
        }

        public void setTaskList(List<TaskListBean> TaskList) {
            this.TaskList = TaskList;
        }

        /**
         * A single task record. SchedulingBillCode, LineName, CarNum, DispatchUnit, DispatchTime
         * and Describe are strings, while SchedulingState and ReceiveState are ints.
         */
        public static class TaskListBean {

            private String SchedulingBillCode;
            /**
             * SchedulingState and ReceiveState are primitive ints that read as 0 when unset. No
             * meaning is attached to any value in this class, and no range is checked.
             */
            private int SchedulingState;
            private int ReceiveState;
            private String LineName;
            private String CarNum;
            private String DispatchUnit;
            /**
             * DispatchTime is plain text. Sorting tasks by time needs explicit parsing, because
             * string order matches time order only for fixed-width formats.
             */
            private String DispatchTime;
            /**
             * Describe is free text, which may be null or empty, and it is returned exactly as
             * stored.
             */
            private String Describe;

            public String getSchedulingBillCode() {
                return SchedulingBillCode;
            }

            public void setSchedulingBillCode(String SchedulingBillCode) {
                this.SchedulingBillCode = SchedulingBillCode;
            }

            public int getReceiveState() {
                return ReceiveState;
            }

            public void setReceiveState(int ReceiveState) {
                this.ReceiveState = ReceiveState;
            }

            public int getSchedulingState() {
                return SchedulingState;
            }

            public void setSchedulingState(int SchedulingState) {
                this.SchedulingState = SchedulingState;
            }

            public String getLineName() {
                return LineName;
            }

            public void setLineName(String LineName) {
                this.LineName = LineName;
            }

            public String getCarNum() {
                return CarNum;
            }

            public void setCarNum(String CarNum) {
                this.CarNum = CarNum;
            }

            public String getDispatchUnit() {
                return DispatchUnit;
            }

            public void setDispatchUnit(String DispatchUnit) {
                this.DispatchUnit = DispatchUnit;
            }

            public String getDispatchTime() {
                return DispatchTime;
            }

            public void setDispatchTime(String DispatchTime) {
                this.DispatchTime = DispatchTime;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }
        }
    }
}
