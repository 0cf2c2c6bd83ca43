/*
 * Holds a return code, a return message and a data object with one phone string and four period
 * counts. Each value is stored and returned unchanged, and no totals are computed here.
 */
package com.belnerel.newproductdytt.entity;

public class ResponseDriverCodeNumber {

    private String Rtn_Code;
    private String Rtn_Msg;
    /**
     * This field is null until setRtn_Data runs, and getRtn_Data then returns null too.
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

    /**
     * The four counts are independent ints that read as 0 when unset. Nothing here checks that the
     * week count is at most the month count, the month count at most the quarter count, or the
     * quarter count at most the year count.
     */
    public static class RtnDataBean {

        /**
         * DriverPhone is kept as text, so leading zeros and separators are preserved exactly as
         * set.
         */
        private String DriverPhone;
        private int NumberByWeek;
        private int NumberByMonth;
        private int NumberByQuarter;
        private int NumberByYear;

        public String getDriverPhone() {
            return DriverPhone;
        }

        public void setDriverPhone(String DriverPhone) {
            this.DriverPhone = DriverPhone;
        }

        public int getNumberByWeek() {
            return NumberByWeek;
        }

        public void setNumberByWeek(int NumberByWeek) {
            this.NumberByWeek = NumberByWeek;
        }

        public int getNumberByMonth() {
            return NumberByMonth;
        }

        public void setNumberByMonth(int NumberByMonth) {
            this.NumberByMonth = NumberByMonth;
        }

        public int getNumberByQuarter() {
            return NumberByQuarter;
        }

        public void setNumberByQuarter(int NumberByQuarter) {
            this.NumberByQuarter = NumberByQuarter;
        }

        public int getNumberByYear() {
            return NumberByYear;
        }

        public void setNumberByYear(int NumberByYear) {
            this.NumberByYear = NumberByYear;
        }
    }
}
