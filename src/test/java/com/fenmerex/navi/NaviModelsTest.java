package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenmerex.navi.model.TruckBrand;
import com.fenmerex.navi.model.UserNaviSettingModel;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Test;

/** J69: the brand list's index letters (pinyin) and the cloud navigation settings as JSON. */
public class NaviModelsTest {
    @Test
    public void brandIndexLettersFromPinyin() {
        TruckBrand brands = new TruckBrand();
        brands.setTruckBrandList(Arrays.asList(
                new TruckBrand.DataBean("东风", 64, TruckBrand.DataBean.TYPE_DATA),
                new TruckBrand.DataBean("绿色", 7, TruckBrand.DataBean.TYPE_DATA),
                new TruckBrand.DataBean("3W", 9, TruckBrand.DataBean.TYPE_DATA)));
        assertEquals("DONG", brands.getTruckBrandList().get(0).getItem_en());
        assertEquals("LV", brands.getTruckBrandList().get(1).getItem_en());
        assertEquals("#3", brands.getTruckBrandList().get(2).getItem_en());
        assertEquals("东风", brands.getBrandName(64));
        assertEquals("", brands.getBrandName(1));
    }

    @Test
    public void settingsJsonRoundTrip() {
        String json = "{\"code\":900200,\"naviSetting\":{\"avoidToll\":true,\"carIcon\":\"icon_car7\",\"colorMode\":1002,"
                + "\"interest\":\"EAT,HOTEL\",\"nightMode\":3,\"selectCar\":2,\"updateTime\":1496981028344,\"safeRouteDontTip\":true},"
                + "\"trackSetting\":{\"autoRecordTrack\":true,\"saveToLocal\":true,\"updateTime\":15}}";
        UserNaviSettingModel model = new Gson().fromJson(json, UserNaviSettingModel.class);
        assertEquals(900200, model.getCode());
        assertTrue(model.getNaviSetting().isAvoidToll());
        assertEquals(2, model.getNaviSetting().getSelectCar());
        assertEquals(1496981028344L, model.getNaviSetting().getUpdateTime());
        assertFalse(model.getTrackSetting().isAutoRecordEndLocation());
        assertEquals(15, model.getTrackSetting().getUpdateTime());

        UserNaviSettingModel back = new Gson().fromJson(new Gson().toJson(model), UserNaviSettingModel.class);
        assertEquals(JsonParser.parseString(new Gson().toJson(model)), JsonParser.parseString(new Gson().toJson(back)));
        assertEquals(3, back.getNaviSetting().getNightMode());
    }
}
