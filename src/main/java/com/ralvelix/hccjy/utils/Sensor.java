/*
 * Maps a numeric sensor type id to a display name using two parallel tables, English and Chinese.
 * Both must keep the same order and length, with the unknown entry last as the fallback.
 */
package com.ralvelix.hccjy.utils;

public class Sensor {
    public final static int MAX_SENSOR_TYPE = 21;
    /**
     * Array position is the type index; the final entry is the fallback that senosrTypeIdToString
     * returns for out-of-range ids.
     */
    public final static String[] SENSOR_NAMES = {
            "C-levelingTransducer",     //电容式静力水准仪
            "P-levelingTransducer",     //压力式静力水准仪
            "I-levelingTransducer",     //电感式静力水准仪
            "AxialForceMeter",          //轴力计
            "DisplacementSensor",       //位移计
            "EarthPressureGauge",       //土力计
            "FixedInclinoMeter",        //固定式测斜仪
            "InclinoMeter",             //倾角仪
            "LaserSensor",              //激光传感器
            "PoreWaterPressureSensor",  //孔隙水压力
            "WaterLevelGauge",          //水位计
            "SteelStressMeter",         //钢筋计
            "StrainGauge",              //应变计
            "Robot",                    //机器人
            "AnchorDynamometer",        //锚索测力计
            "AccelerateMeter",          //加速计
            "SettlementMeter",          //沉降计
            "Thermometer",              //温度计
            "Flowmeter",                //流量计
            "RainGauge",                //雨量计
            "WindGauge",                //风速计
            "WaterQualityGauge",        //水质仪
            "VoltageCurrentMeter",      //电流电压传感器
            "Unknow"
    };

    /**
     * Matches SENSOR_NAMES entry for entry, so an insertion in one table must be mirrored in the
     * other.
     */
    public final static String[] SENSOR_NAMES_CN = {
            "电容式静力水准仪",
            "压力式静力水准仪",
            "电感式静力水准仪",
            "轴力计",
            "位移计",
            "土力计",
            "固定式测斜仪",
            "倾角仪",
            "激光传感器",
            "孔隙水压力",
            "水位计",
            "钢筋计",
            "应变计",
            "机器人",
            "锚索测力计",
            "加速计",
            "沉降计",
            "温度计",
            "流量计",
            "雨量计",
            "风速计",
            "水质仪",
            "电流电压传感器",
            "未知"
    };

    public static String senosrTypeIdToString(int id){
        // Each type covers a block of 20 ids: id 45 gives 45/20 = 2, the third name, while id 480
        // gives 24, past the table, so the last entry is returned. Integer division truncates
        // toward zero, so ids -19 to -1 also land on index 0.
        int st=id /20;
        // The bound is taken from SENSOR_NAMES while SENSOR_NAMES_CN is indexed, which is why both
        // tables must stay equal in length.
        if(st >=0 && st < SENSOR_NAMES.length)
            return SENSOR_NAMES_CN[st];
        return SENSOR_NAMES_CN[SENSOR_NAMES.length-1];
    }
}
