/*
 * Holds one district record with its centre coordinates, names and a code; children nests
 * sub-districts into a tree.
 */
package cn.rensaza.map.ui.data.pojo;

import java.util.List;

public class DistrictVo {
    public String CENTERX;
    public String CENTERY;
    public String CITY;
    public String CODE;
    public String COUNTY;
    public String NAME;
    public String PROVINCE;
    public List<DistrictVo> children;
}
