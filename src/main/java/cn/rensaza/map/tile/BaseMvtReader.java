/*
 * Reads vector tiles from a packed tile store made of one index file plus data files. At
 * construction it ensures the work folder exists and scans the index to record which zoom levels
 * hold data. getMvt looks up a tile's entry in the index to find the data file and the byte
 * offset, then reads a length-prefixed blob. read hands the request to the subclass's split, then
 * encode; subclasses also map a data-file number to a path.
 */
package cn.rensaza.map.tile;

import cn.rensaza.map.tile.data.Tile;
import cn.rensaza.map.tile.data.ZFeatures;
import cn.rensaza.map.tile.utils.MvtHelp;
import cn.rensaza.map.tile.utils.Translator;
import cn.rensaza.map.tile.writer.IMvtTileReader;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 瓦片读取基类
public abstract class BaseMvtReader implements IMvtTileReader {

    // 索引文件的后缀；
    protected static final String suff_index = ".index";

    // 数据文件的后缀；
    protected static final String suff_data = ".data";

    /* 瓦片服务中分割出来的项目名称 */
    protected String projectName;

    /* 瓦片服务中真实存在的矢量切片数据的层级；用于判断哪些层级无数据.eg: new int[]{1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}; */
    protected int[] zooms;

    /* 工作目录 */
    protected String workSpace;

    /* 默认的最大级别 */
    protected int maxZoom = 19;

    /**
     * Shared by every reader instance because it is static.
     */
    protected static Translator translator = new Translator();

    public BaseMvtReader(String workSpace, String projectName) {
        // 判断文件夹是否存在
        File dir = new File(workSpace);
        // Creates the folder, and any missing parents, when it is absent, so the paths built below
        // point somewhere real.
        if (!dir.exists() || !dir.isDirectory()) dir.mkdirs();

        // 通过这步先将真实存在的层级剔除出来
        this.workSpace = dir.getAbsolutePath() + File.separator;
        this.projectName = projectName;
        // Must run after workSpace and projectName are set, because initZoom opens the index file
        // built from them.
        initZoom();
    }

    // 真实存在的层级剔除出来
    private void initZoom() {
        // Opens the index file and keeps each level from 1 to maxZoom whose index entry has a
        // non-zero fifth value, then sorts the array; if the file cannot be opened the exception
        // is printed and zooms stays null.
        try {
            RandomAccessFile rafIndex = new RandomAccessFile(workSpace + projectName + suff_index, "r");

            List<Integer> zooms = new ArrayList<>();
            for (int k = 1; k <= maxZoom; k++) {
                int[] indexInfo = MvtHelp.getIndexInfo(rafIndex, k);
                if (indexInfo[4] > 0) zooms.add(k);
            }

            int[] indexInfo = MvtHelp.getIndexInfo(rafIndex, maxZoom + 1);
            zooms.add(indexInfo[4]);
            rafIndex.close();

            this.zooms = new int[zooms.size()];
            for (int k = 0; k < zooms.size(); k++) {
                this.zooms[k] = zooms.get(k);
            }
            Arrays.sort(this.zooms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取切片的MVT数据
     *
     * @return 切片数据，不存在时为null
     */
    protected byte[] getMvt(Tile tile) {
        // The index file is reopened on every call; it is closed on each normal return path before
        // the data file is opened.
        try {
            RandomAccessFile rafIndex = new RandomAccessFile(workSpace + projectName + suff_index, "r");
            int[] indexInfo = MvtHelp.getIndexInfo(rafIndex, tile.z);

            // 查找数据范围，不在范围内直接返回null
            if (indexInfo[4] == 0 || tile.x > indexInfo[2] || tile.x < indexInfo[0] || tile.y > indexInfo[3] || tile.y < indexInfo[1]) {
                rafIndex.close();
                return null;
            }

            byte[] indexBuf = new byte[4];
            // 计算索引号，定位到索引位置
            int location = indexInfo[4] + MvtHelp.getIndexOffset(indexInfo[0], indexInfo[1], indexInfo[2], indexInfo[3], tile.x, tile.y);
            rafIndex.seek(location);
            // 读取4个字节文件偏移量
            rafIndex.read(indexBuf, 0, 4);
            int offset = MvtHelp.ByteArrayToInt(indexBuf);
            // A zero offset marks an empty slot in the grid.
            if (offset == 0) {
                rafIndex.close();
                return null;
            }
            rafIndex.seek(location + 4);
            // 切片出现在第几个数据文件当中
            byte fileSouceIndex = rafIndex.readByte();
            rafIndex.close();
            String dataFile = getDataFilePath(fileSouceIndex);
            if (!new File(dataFile).exists()) {
                return null;
            }

            // In the data file each tile is a 4-byte length followed by that many bytes, read from
            // offset + 4.
            RandomAccessFile rafData = new RandomAccessFile(dataFile, "r");
            rafData.seek(offset);
            rafData.read(indexBuf, 0, 4);
            int dataLen = MvtHelp.ByteArrayToInt(indexBuf);
            byte[] data = new byte[dataLen];
            rafData.seek(offset + 4);
            rafData.read(data, 0, dataLen);
            rafData.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回切片所占用的更小一级切片
     */
    protected Tile getBaseTile(Tile tile) {
        // Example: a tile at z=14 whose floor level is 12 gives s = 2^2 = 4, so tile (100, 50)
        // maps to (25, 12) at z=12.
        int z = MvtHelp.getFloorZoom(zooms, tile.z);
        int s = (int) Math.pow(2, tile.z - z);
        // If the chosen level is above tile.z, the power is below 1 and truncates to 0; forcing 1
        // avoids dividing by zero.
        if (s == 0) s = 1;
        return new Tile(tile.x / s, tile.y / s, z);
    }

    @Override
    public byte[] read(Tile tile) {
        return encode(split(tile, tile.z, null, true));
    }

    @Override
    public byte[] read(Tile tile, String dataFields) {
        return encode(split(tile, tile.z, dataFields, true));
    }

    public abstract byte[] encode(ZFeatures features);

    // 找到数据文件在哪个文件
    public abstract String getDataFilePath(byte fileSouceIndex);

    public abstract ZFeatures split(Tile tile, int zoom, String dataFields, boolean flag);

}
