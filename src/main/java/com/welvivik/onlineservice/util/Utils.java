/*
 * Reads text from assets and files, writes a string to a file, and checks that service models
 * belong to the configured project and carry data. Reads and writes report no failure to callers.
 * Both validity checks read the project name from the OnlineServiceManager configuration on each
 * call.
 */
package com.welvivik.onlineservice.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.welvivik.onlineservice.OnlineServiceManager;
import com.welvivik.onlineservice.model.ServiceDomainModel;
import com.welvivik.onlineservice.model.ServiceUrlModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class Utils {


    public static String getAssetsJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager asset = context.getAssets();
            br = new BufferedReader(new InputStreamReader(asset.open(fileName)));
            String line;
            // Lines are joined with no separator, so "a\nb" comes back as "ab"; on a read error
            // the method returns whatever it collected so far, which may be empty.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // br stays null if asset.open fails, which is why it is checked before close.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 判断模块信息model是否有效。
     */
    public static boolean isDomainModelValid(ServiceDomainModel serviceModelVo) {
        if (serviceModelVo == null || serviceModelVo.getProjectName() == null) {
            return false;
        }
        //判断项目名称是否一致。不一致则返回false
        if (!serviceModelVo.getProjectName().equals(OnlineServiceManager.getInstance().getConfigsParameter().getProjectName())) {
            return false;
        }
        //判断Detializeds是否有值，避免数组越界
        if (serviceModelVo.getDetailed() == null || serviceModelVo.getDetailed().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断模块信息model是否有效。
     */
    public static boolean isUrlModelValid(ServiceUrlModel serviceModelVo) {
        if (serviceModelVo == null || serviceModelVo.getProjectName() == null) {
            return false;
        }
        //判断项目名称是否一致。不一致则返回false
        if (!serviceModelVo.getProjectName().equals(OnlineServiceManager.getInstance().getConfigsParameter().getProjectName())) {
            return false;
        }
        //判断Detializeds是否有值，避免数组越界
        if (serviceModelVo.getDetailed() == null || serviceModelVo.getDetailed().size() == 0 || serviceModelVo.getDetailed().get(0) == null || serviceModelVo.getDetailed().get(0).getInfos() == null || serviceModelVo.getDetailed().get(0).getInfos().size() == 0) {
            return false;
        }
        return true;
    }


    /**
     * Returns an empty string if the file is missing. The file is read as UTF-8. Line terminators
     * are dropped, and any exception ends reading with whatever text was collected.
     */
    public static String readStringToFile(String fileNamePath) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File file = new File(fileNamePath);
            if (file.exists()) {
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // readLine gives each byte as one char: the bytes, decoded as UTF-8.
                        stringBuilder.append(new String(line.getBytes("ISO-8859-1"), "UTF-8"));
                    }
                } finally {
                    // Closing in finally releases the file handle even if a read throws.
                    in.close();
                }
            }
        } catch (Exception e) {
        }
        return stringBuilder.toString();
    }

    public static void writeStringToFile(String content, String fileNamePath) {
        try {
            File file = new File(fileNamePath);
            if (file.exists()) {
                // Deleting first means the new content replaces the old file instead of being
                // added to it; when there is no file yet, any missing parent folders are created.
                // If the path has no parent, getParentFile returns null, the resulting exception
                // is caught, and nothing is written.
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            // In "rwd" mode, content updates are written synchronously to the device. The file was
            // just created, so its length is 0 and the seek lands at the start.
            RandomAccessFile out = new RandomAccessFile(file, "rwd");
            try {
                long filelength = file.length();
                out.seek(filelength);
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the UTF-8 decoding in readStringToFile.
                out.write(content.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

}
