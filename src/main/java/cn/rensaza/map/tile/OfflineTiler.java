/*
 * Provides tiles for the offline map as .mvt files under a tiles/zoom/x/y cache folder. Both
 * public lookups check that cache first and otherwise build a PixelMvtReader over the packed
 * store, handing it a map from numbers 1–11 to data-file names. runtimeMapTile decodes a tile and
 * saves it to the cache; hasOffline only asks whether one exists. testReadData walks a tile range
 * to time reads and write them out.
 */
package cn.rensaza.map.tile;

import android.util.ArrayMap;
import android.util.Log;

import cn.rensaza.map.config.Constants;
import cn.rensaza.map.tile.data.Tile;
import cn.rensaza.map.tile.utils.Translator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class OfflineTiler {

    public static boolean hasOffline(int zoom, int x, int y) {
        // A cached file counts as present without consulting the packed store.
        String tileFile = Constants.ROOT_DIRECTOR + "/tiles/" + zoom + "/" + x + "/" + y + ".mvt";
        File destFile = new File(tileFile);
        if (destFile.exists()) {
            return true;
        }

        PixelMvtReader reader = new PixelMvtReader(Constants.vecFilePath, "zhejiang");
        // The number keys mirror the one-byte data-file index stored in each index slot; this map
        // is set on the reader before any lookup.
        final Map<Integer, String> dataFiles = new ArrayMap<>();
        dataFiles.put(1, "hangzhou");
        dataFiles.put(2, "ningbo");
        dataFiles.put(3, "wenzhou");
        dataFiles.put(4, "jiaxing");
        dataFiles.put(5, "huzhou");
        dataFiles.put(6, "shaoxing");
        dataFiles.put(7, "jinhua");
        dataFiles.put(8, "quzhou");
        dataFiles.put(9, "zhoushan");
        dataFiles.put(10, "taizhou");
        dataFiles.put(11, "lishui");
        reader.setDataFiles(dataFiles);
        // Passes null for the data-fields argument.
        return reader.exist(new Tile(x, y, zoom), null);
    }

    public static String runtimeMapTile(int zoom, int x, int y) throws Exception {
        // 检查是否已经存在
        String tileFile = Constants.ROOT_DIRECTOR + "/tiles/" + zoom + "/" + x + "/" + y + ".mvt";
        File destFile = new File(tileFile);
        // A cached tile is returned at once; nothing checks whether its contents are valid.
        if (destFile.exists()) return tileFile;

        // 如果不存在，则进行解压缩；
        PixelMvtReader reader = new PixelMvtReader(Constants.vecFilePath, "zhejiang");
        final Map<Integer, String> dataFiles = new ArrayMap<>();
        dataFiles.put(1, "hangzhou");
        dataFiles.put(2, "ningbo");
        dataFiles.put(3, "wenzhou");
        dataFiles.put(4, "jiaxing");
        dataFiles.put(5, "huzhou");
        dataFiles.put(6, "shaoxing");
        dataFiles.put(7, "jinhua");
        dataFiles.put(8, "quzhou");
        dataFiles.put(9, "zhoushan");
        dataFiles.put(10, "taizhou");
        dataFiles.put(11, "lishui");
        reader.setDataFiles(dataFiles);

        // Decodes through split and encode on the reader; a null buffer means the store has no
        // tile here.
        byte[] buffer = reader.read(new Tile(x, y, zoom));
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        if (buffer != null) {
            // On a write failure the partly written file is deleted so the cache check above
            // cannot later return a broken tile; the exception is then rethrown to the caller.
            try (FileOutputStream fo = new FileOutputStream(tileFile)) {
                fo.write(buffer);
                fo.flush();
            } catch (IOException e) {
                destFile.delete();
                throw e;
            }
            return tileFile;
        } else {
            // Nothing is cached when there is no data, so the next call reads the store again.
            return null;
        }
    }

    // region 数据还原测试

    // 测试读取数据
    public static void testReadData(String vecDir, String prjName, double[] extElement, int endZoom) throws IOException {
        Translator translator = new Translator();
        // Elements 0 and 3 give one corner tile and elements 2 and 1 the other; their columns and
        // rows bound the loops below, which assume the first pair is the smaller.
        int[] name3 = translator.lngLatToTileColRow(extElement[0], extElement[3], endZoom);
        int[] name4 = translator.lngLatToTileColRow(extElement[2], extElement[1], endZoom);
        int[] arg4 = new int[]{name3[0], name3[1], name4[0], name4[1]};


        // pbf读取测试
        PixelMvtReader pixelTileMaker = new PixelMvtReader(vecDir, prjName);
        long totalTime = 0, maxTime = 0;
        int cnt = 0;
        for (int x = arg4[0]; x <= arg4[2]; x++) {
            for (int y = arg4[1]; y <= arg4[3]; y++) {
                Tile tile = new Tile(x, y, endZoom);
                // Only non-empty reads are timed and counted, so empty tiles do not lower the
                // average.
                long time1 = System.currentTimeMillis();
                byte[] bs = pixelTileMaker.read(tile);
                if (bs != null && bs.length > 0) {
                    long time = System.currentTimeMillis() - time1;
                    System.err.println(tile + ": " + time / 1000.0);
                    totalTime += time;
                    if (maxTime < time)
                        maxTime = time;
                    cnt++;
                }

                // 生成切片
                String tilePath = vecDir + "/tile/" + endZoom + "/" + x + "/" + y + ".mvt";
                File tileFile = new File(tilePath);
                if (!tileFile.getParentFile().exists()) {
                    // 不存在文件夹时创建文件夹和文件
                    tileFile.getParentFile().mkdirs();
                    if (!tileFile.exists()) tileFile.createNewFile();
                }
                if (null != bs) {
                    try (FileOutputStream fo = new FileOutputStream(tilePath)) {
                        fo.write(bs);
                        fo.flush();
                    }
                    Log.e("TAG", tilePath);
                }
            }
        }
        // If no tile returned data, cnt is 0 and this double division prints NaN instead of
        // throwing.
        System.err.println("avg: " + totalTime / 1000.0 / cnt);
        System.err.println("max: " + maxTime / 1000.0);
    }

    // endregion
}
