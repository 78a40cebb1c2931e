/*
 * Builds a download command over two data lists with a null entry between them, then checks its
 * [total, downloaded] byte pair as files are looked up, and the JSON command it produces.
 */
package com.ellaza.android.bean.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download command's progress over its file list, and the command it sends. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCommandTest {
    @Test
    public void progressOverTheFileList() throws Exception {
        FileListBean a = new FileListBean("cn/a.dat", 100), b = new FileListBean("cn/b.dat", 200), c = new FileListBean("cn/c.dat", 300);
        // The null entry adds nothing, so the total below is 100 + 200 + 300 = 600.
        DownloadCommand command = new DownloadCommand(Arrays.asList(new DataListBean(Arrays.asList(a, b)), null,
                new DataListBean(Arrays.asList(c))));
        assertArrayEquals(new long[]{600, 0}, command.getAllAndDownloadedDataSize());

        // A hit returns the same bean and moves it to the downloading state, after which its 300
        // bytes count as downloaded.
        assertSame(c, command.getTargetBean("cn/c.dat"));
        assertEquals(DownloadEventInfo.DownloadState.DOADLOADING, c.getDownloadState());
        assertArrayEquals(new long[]{600, 300}, command.getAllAndDownloadedDataSize());
        // A path that matches nothing yields null, yet afterwards the downloaded figure reaches
        // the full 600.
        assertNull(command.getTargetBean("cn/none.dat"));
        assertArrayEquals(new long[]{600, 600}, command.getAllAndDownloadedDataSize());

        JSONObject json = command.parseToJson();
        assertEquals("/datastore/download", json.getString("command"));
        assertEquals(command.getMissionToken(), json.getString("missionToken"));
        // dataList keeps the given order, so list 0, file 1 is b.
        assertEquals("cn/b.dat", json.getJSONObject("param").getJSONArray("dataList").getJSONObject(0)
                .getJSONArray("fileList").getJSONObject(1).getString("filePath"));
    }
}
