package cn.rensaza.map.network.api;

import rx.Observable;

import cn.rensaza.map.data.remote.XunJianLoginResult;
import cn.rensaza.map.data.remote.XunJianRC;
import cn.rensaza.map.data.remote.XunJianUpdateResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XunJianAPI {
    
    /**
     *  正式发布
     * @param poiname 名称
     * @param dtype 地图编码
     * @param coords 前视范围图坐标
     * @param newcoords 几何形状
     * @param shape 地图图层shp
     * @param lvl 地图层级
     * @param district 区划代码
     * @param severity 严重程度
     * @param des 描述
     * @param featuregui 地图图层唯一标识的值
     * @param rc 人车
     * @param cx 地图中心x
     * @param cy 地图中心y
     */
    @GET("xunjian?type=update")
    Observable<XunJianUpdateResult> update(@Query("poiname") String poiname, @Query("dtype") String dtype,
                                           @Query("coords") String coords, @Query("newcoords") String newcoords,
                                           @Query("shape") String shape, @Query("lvl") String lvl,
                                           @Query("district") String district, @Query("severity") String severity,
                                           @Query("des") String des, @Query("featuregui") String featuregui,
                                           @Query("rc") String rc, @Query("cx") String cx,
                                           @Query("cy") String cy);

    /**
     * 登录
     * @param uname 账号
     * @param pwd 密码
     * @return 登录结果
     */
    @GET("xunjian?type=login")
    Observable<XunJianLoginResult> login(@Query("uname") String uname, @Query("pwd") String pwd);

    /**
     * 取所有人员标签
     * @return 人车标签
     */
    @GET("xunjian?type=get&table=rc&page=1&size=999")
    Observable<XunJianRC> getRC();
}
