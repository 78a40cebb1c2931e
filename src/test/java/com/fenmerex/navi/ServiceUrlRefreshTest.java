package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At the start the service URL configuration is asked from the online-service server (at the
 * host setting) and cached; the next start reads it back from the cache, Chinese text intact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class ServiceUrlRefreshTest {
    @Test
    public void refreshedFromTheServerAndReadBackFromTheCache() throws Exception {
        StartProgramC.standIn();
        StartProgramC.launch();
        File cache = new File(NaviApplication.baseDir, SdcardUtil.productPath + "serviceurl.json");
        String host = System.getProperty("navi.service.host");
        for (int i = 0; i < 500 && !complete(cache); i++) {
            Thread.sleep(20);
        }
        assertTrue(complete(cache));

        Field instance = ServiceUrlManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServiceUrlManager next = ServiceUrlManager.getInstance();
        assertEquals("&resType=json&channel=官方渠道", next.getInfosBean(3).getExtraParamString());
        assertEquals(host + "/navi/user/account", next.getInfosBean(1).getUrl());
    }

    /** The cache holds a whole JSON text. */
    private static boolean complete(File cache) {
        try {
            JsonParser.parseString(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
