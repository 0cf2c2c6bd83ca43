/*
 * Holds one thermometer device's summary: its average, maximum and minimum temperatures with their
 * times, plus a list of HistoryInfoListBean readings. Each reading gives a node's temperature,
 * humidity, power and write time. The outer type and its nested bean both implement Serializable,
 * so the whole record, list included, can go through Java serialization. Summary temperatures are
 * strings while per-reading temperatures are doubles, so comparing a summary with a reading needs
 * a parse.
 */
package com.belnerel.newproductdytt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes it, and data serialized before the change then fails to
 * load with InvalidClassException.
 */
public class RequestGetThermometerOfHistoryInfo implements Serializable {


    /**
     * AvgTemperature : 19
     * Brand : 1
     * CarrierName :
     * DataType :
     * EquipmentCode : FJBJ0101570036
     * MaxTemperature : 22
     * MaxTemperatureTime : 2018-12-20 10:00:00.000
     * MinTemperature : 17
     * MinTemperatureTime : 2018-12-20 08:00:00.000
     * SingleBarCode :
     * SumNumber :
     * TemperatureRange :
     * ThermometerName : 测试温度设备2
     * UpdateTime : 0001-01-01 00:00:00.000
     * WriteTime : 2018-12-20 08:01:23.000
     * HistoryInfoList : [{"FinalTemperature":18.800000000000001,"Brand":1,"EquipmentCode":"FJBJ0101570036","NodeHumidity":"1","NodePower":"1","NodeThermometer":18.800000000000001,"NodeWriteTime":"2018-12-20 09:02:08 "},
     * {"FinalTemperature":18.699999999999999,"Brand":1,"EquipmentCode":"FJBJ0101570036","NodeHumidity":"1","NodePower":"1","NodeThermometer":18.699999999999999,"NodeWriteTime":"2018-12-20 08:01:23 "}]
     */

    private String AvgTemperature;
    /**
     * Brand is an int here and in each reading, so an unset value reads 0; the sample uses 1 in
     * both places.
     */
    private int Brand;
    private String CarrierName;
    private String DataType;
    private String EquipmentCode;
    /**
     * MaxTemperature and MinTemperature, like AvgTemperature, are strings such as "22" or "17" in
     * the sample. Double.parseDouble throws on an empty or null value, so check before parsing.
     */
    private String MaxTemperature;
    private String MaxTemperatureTime;
    private String MinTemperature;
    private String MinTemperatureTime;
    private String SingleBarCode;
    private String SumNumber;
    private String TemperatureRange;
    private String ThermometerName;
    /**
     * Times in this class are strings in the sample form year-month-day hours:minutes:seconds with
     * milliseconds; nothing here parses them.
     */
    private String UpdateTime;
    private String WriteTime;
    /**
     * Null until set; a list exists only if the caller or a deserializer supplies one.
     */
    private List<HistoryInfoListBean> HistoryInfoList;

    public int getBrand() {
        return Brand;
    }

    public void setBrand(int brand) {
        Brand = brand;
    }

    public String getAvgTemperature() {
        return AvgTemperature;
    }

    public void setAvgTemperature(String AvgTemperature) {
        this.AvgTemperature = AvgTemperature;
    }

    public String getCarrierName() {
        return CarrierName;
    }

    public void setCarrierName(String CarrierName) {
        this.CarrierName = CarrierName;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String DataType) {
        this.DataType = DataType;
    }

    public String getEquipmentCode() {
        return EquipmentCode;
    }

    public void setEquipmentCode(String EquipmentCode) {
        this.EquipmentCode = EquipmentCode;
    }

    public String getMaxTemperature() {
        return MaxTemperature;
    }

    public void setMaxTemperature(String MaxTemperature) {
        this.MaxTemperature = MaxTemperature;
    }

    public String getMaxTemperatureTime() {
        return MaxTemperatureTime;
    }

    public void setMaxTemperatureTime(String MaxTemperatureTime) {
        this.MaxTemperatureTime = MaxTemperatureTime;
    }

    public String getMinTemperature() {
        return MinTemperature;
    }

    public void setMinTemperature(String MinTemperature) {
        this.MinTemperature = MinTemperature;
    }

    public String getMinTemperatureTime() {
        return MinTemperatureTime;
    }

    public void setMinTemperatureTime(String MinTemperatureTime) {
        this.MinTemperatureTime = MinTemperatureTime;
    }

    public String getSingleBarCode() {
        return SingleBarCode;
    }

    public void setSingleBarCode(String SingleBarCode) {
        this.SingleBarCode = SingleBarCode;
    }

    public String getSumNumber() {
        return SumNumber;
    }

    public void setSumNumber(String SumNumber) {
        this.SumNumber = SumNumber;
    }

    public String getTemperatureRange() {
        return TemperatureRange;
    }

    public void setTemperatureRange(String TemperatureRange) {
        this.TemperatureRange = TemperatureRange;
    }

    public String getThermometerName() {
        return ThermometerName;
    }

    public void setThermometerName(String ThermometerName) {
        this.ThermometerName = ThermometerName;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getWriteTime() {
        return WriteTime;
    }

    public void setWriteTime(String WriteTime) {
        this.WriteTime = WriteTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<HistoryInfoListBean> getHistoryInfoList() {
        return HistoryInfoList;
    }

    public void setHistoryInfoList(List<HistoryInfoListBean> HistoryInfoList) {
        this.HistoryInfoList = HistoryInfoList;
    }

    /**
     * Must stay Serializable: the outer class holds a list of these, and serializing the outer
     * object with a non-serializable element throws NotSerializableException.
     */
    public static class HistoryInfoListBean implements Serializable {
        /**
         * FinalTemperature : 18.8
         * Brand : 1
         * EquipmentCode : FJBJ0101570036
         * NodeHumidity : 1
         * NodePower : 1
         * NodeThermometer : 18.8
         * NodeWriteTime : 2018-12-20 09:02:08
         */

        private double FinalTemperature;
        private int Brand;
        private String EquipmentCode;
        /**
         * NodeHumidity and NodePower are strings, although the sample values are 1.
         */
        private String NodeHumidity;
        private String NodePower;
        /**
         * The sample's 18.800000000000001 is how 18.8 prints at full double precision, since 18.8
         * has no exact binary form; the same holds for 18.699999999999999 and 18.7. Round before
         * display or equality checks on this field and FinalTemperature.
         */
        private double NodeThermometer;
        /**
         * The sample write times end with a trailing space, so trim before parsing with a strict
         * pattern.
         */
        private String NodeWriteTime;

        public double getFinalTemperature() {
            return FinalTemperature;
        }

        public void setFinalTemperature(double FinalTemperature) {
            this.FinalTemperature = FinalTemperature;
        }

        public int getBrand() {
            return Brand;
        }

        public void setBrand(int Brand) {
            this.Brand = Brand;
        }

        public String getEquipmentCode() {
            return EquipmentCode;
        }

        public void setEquipmentCode(String EquipmentCode) {
            this.EquipmentCode = EquipmentCode;
        }

        public String getNodeHumidity() {
            return NodeHumidity;
        }

        public void setNodeHumidity(String NodeHumidity) {
            this.NodeHumidity = NodeHumidity;
        }

        public String getNodePower() {
            return NodePower;
        }

        public void setNodePower(String NodePower) {
            this.NodePower = NodePower;
        }

        public double getNodeThermometer() {
            return NodeThermometer;
        }

        public void setNodeThermometer(double NodeThermometer) {
            this.NodeThermometer = NodeThermometer;
        }

        public String getNodeWriteTime() {
            return NodeWriteTime;
        }

        public void setNodeWriteTime(String NodeWriteTime) {
            this.NodeWriteTime = NodeWriteTime;
        }
    }
}
