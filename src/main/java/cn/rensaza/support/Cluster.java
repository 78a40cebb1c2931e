/*
 * Package-private holder pairing a cluster's center point with the untyped list of points grouped
 * into it.
 */
package cn.rensaza.support;

import cn.rensaza.XYDouble;

import java.util.ArrayList;

/**
 * 聚合单元
 */
class Cluster {
    /**
     * 聚合单元中心点
     */
    XYDouble center;
    /**
     * 聚合单元内坐标点集合
     */
    ArrayList points;

    /**
     * Keeps both references as passed.
     */
    Cluster (XYDouble center, ArrayList points){
        this.center=center;
        this.points=points;
    }
}
