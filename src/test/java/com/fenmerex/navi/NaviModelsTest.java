/*
 * Feeds setTruckBrandList three entries and checks the index text it derives for each one. As the
 * three cases show, a Chinese name gives the capitalised pinyin of its first character, with ü
 * written as V. Any other name gives "#" plus its first character, so "3W" becomes "#3".
 * getBrandName finds a name by its number and returns an empty string for an unknown one.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;

import com.fenmerex.navi.model.TruckBrand;

import java.util.Arrays;

import org.junit.Test;

/** The brand list's index letters (pinyin). */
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
}
