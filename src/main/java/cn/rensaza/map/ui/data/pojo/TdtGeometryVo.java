/*
 * Holds a geometry type and its coordinates; Gson fills the Object field with nested lists whose
 * numbers are Double.
 */
package cn.rensaza.map.ui.data.pojo;

public class TdtGeometryVo {

    /**
     * type : Point
     * coordinates : [119.712387,29.072823]
     */

    public String type;
    // 当type为"Point"时，coordinates：[经度, 纬度]，数据为Double。若type为"Polygon"，coordinates为Double二维数组。若type为"MultiPolygon"，coordinates为Double三维数组。
    public Object coordinates;
}
