package com.fenmerex.navi.model;

/**
 * 功能：启动统计类
 */
public class StatisLaunchModel extends FDBaseModel {
}
