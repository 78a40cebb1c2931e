/*
 * Holds a list of truck brand entries and looks up a brand name by id. Each DataBean is either a
 * data row or a character row, marked by item_type, and carries an index key item_en built from
 * pinyin. The five-argument constructor and setPy build that key from py, while the three-argument
 * constructor builds it from the name's first character through VehicleInfoHelper.
 */
package com.fenmerex.navi.model;

import com.fenmerex.navi.viewer.widget.vehicleinfowidget.VehicleInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class TruckBrand {

    /**
     * Starts empty, and setTruckBrandList swaps the reference. If the list is set to null,
     * getBrandName throws NullPointerException.
     */
    private List<DataBean> truckBrandList = new ArrayList<>();

    public List<DataBean> getTruckBrandList() {
        return truckBrandList;
    }

    public void setTruckBrandList(List<DataBean> truckBrandList) {
        this.truckBrandList = truckBrandList;
    }

    public String getBrandName(int id) {
        // Returns the name of the first entry whose id matches, so later entries with the same id
        // are never reached. An unknown id gives an empty string rather than null.
        for (DataBean dataBean : truckBrandList) {
            if (dataBean.id == id) {
                return dataBean.name;
            }
        }
        return "";

    }

    public static class DataBean {
        public static final int TYPE_CHARACTER = 0;
        public static final int TYPE_DATA = 1;
        private String name;//: "东风",
        private String py;//: "dongfeng",
        /**
         * 车标logo
         */
        private String icon;//: "seveniteams.png",
        private int id;//: 64
        private String item_en;//  用于展示的首字母，如果是非字母开头，显示 #
        private List<String> series;//TruckBrandList 品牌数据包含的车系数据
        private int item_type;//type_character 字符首字母 ；type_data 数据


        public DataBean() {
        }

        public DataBean(String name, String py, String icon, int id, int item_type) {
            this.name = name;
            this.py = py;
            this.icon = icon;
            this.id = id;
            this.item_type = item_type;
            // py must not be null. It is upper-cased with spaces and parentheses stripped, so
            // "dong feng" gives "DONGFENG", and a key that holds any character outside A-Z gets a
            // "#" prefix.
            this.item_en = py.toUpperCase().replaceAll(" ", "").replaceAll("\\(|\\)", "");
            if (!this.item_en.matches("[A-Z]+")) {
                this.item_en = "#" + this.item_en;
            }
        }


        /**
         * Only name and type are set here; py, icon and item_en stay null and id stays 0.
         */
        public DataBean(String name, int item_type) {
            this.name = name;
            this.item_type = item_type;
        }


        public DataBean(String name, int id, int item_type) {
            VehicleInfoHelper vehicleInfoHelper = VehicleInfoHelper.getInstance();
            this.name = name;
            this.id = id;
            this.item_type = item_type;

            // name must be non-empty, or substring throws. The converted first character is
            // upper-cased and follows the same "#" rule as the py path.
            String item = vehicleInfoHelper.toPinyin(name.substring(0, 1));
            this.item_en = item.toUpperCase();
            if (!this.item_en.matches("[A-Z]+")) {
                this.item_en = "#" + this.item_en;
            }
        }


        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public String getItem_en() {
            return item_en;
        }

        public void setItem_en(String item_en) {
            this.item_en = item_en;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
            // Overwrites item_en with the constructor's rule, so call setItem_en after setPy to
            // keep a custom key.
            this.item_en = py.toUpperCase().replaceAll(" ", "").replaceAll("\\(|\\)", "");
            if (!this.item_en.matches("[A-Z]+")) {
                this.item_en = "#" + this.item_en;
            }
        }

        public List<String> getSeries() {
            return series;
        }

        public void setSeries(List<String> series) {
            this.series = series;
        }
    }
}
