/*
 * Helpers for binary tile stores: running protoc over a .proto file, little-endian int packing,
 * fixed 20-byte index records read and written through a RandomAccessFile, grid offset arithmetic,
 * zoom lookup in a zoom list, and raw deflate compression. setIndexInfo and getIndexInfo share one
 * record layout of five little-endian ints per 1-based index, built on IntToByteArray and
 * ByteArrayToInt, so the two must change together. deflater and Inflater both use headerless raw
 * deflate, so each only reads data made with that setting.
 */
package cn.rensaza.map.tile.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

/**
 *  矢量数据的Protocol Buffers 的帮助类
 */
public class MvtHelp {
	
	/**
	 * 固定值，根据实际的protoc的实际路径修改
	 */
	private static String PROTOC_PATH = "D:/Program Files/protobuf-3.5.1/protoc.exe";
	
	/**
	 * 生成pb描述文件下的java目录，proto目录下不能有文件夹
	 */
	public static void generateClass(String fileName) {
		// Paths are relative to the working directory, so it must run from the folder holding
		// proto and src/main/java.
		String[] strCmd = {PROTOC_PATH, "-I=./proto", "--java_out=./src/main/java", "./proto/" + fileName};
		Process ps;
		try {
			ps = new ProcessBuilder(strCmd).redirectErrorStream(true).start();
			// Errors are merged into stdout and echoed to stderr; the loop ends once protoc closes
			// its output.
			try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ps.getInputStream()))) {
				String line;
				while ((line = bufferedReader.readLine())!=null) {
					System.err.println(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 字节转整形（低位在前）
	 */
	public static int ByteArrayToInt(byte[] indexInt) {
		if (indexInt.length != 4) {
			// Input that is not four bytes long yields -1, which is also what the bytes FF FF FF
			// FF decode to.
			return -1;
		}
		// Little-endian: {0x01, 0x02, 0, 0} gives 0x0201 = 513; masking with 0xFF stops negative
		// bytes from sign-extending.
		return indexInt[0] & 0xFF | (indexInt[1] & 0xFF) << 8 | (indexInt[2] & 0xFF) << 16 | (indexInt[3] & 0xFF) << 24;
	}
	
	/**
	 * 设置Tile内的索引（5个值）
	 * @param index
	 * @param start
	 * @param length
	 * @param start_b
	 * @param min
	 */
	public static void setIndexInfo(RandomAccessFile raf, int index, int start, int length, int start_b, int min, int max) throws IOException {
		// index is 1-based with 20 bytes per record, so index 1 sits at byte 0 and index 3 at byte
		// 40; the fields are start, length, start_b, min, max.
		int offset = (index - 1) * 20;
		raf.seek(offset);
		byte[] b = new byte[20];
		System.arraycopy(IntToByteArray(start), 0, b, 0, 4);
		System.arraycopy(IntToByteArray(length), 0, b, 4, 4);
		System.arraycopy(IntToByteArray(start_b), 0, b, 8, 4);
		System.arraycopy(IntToByteArray(min), 0, b, 12, 4);
		System.arraycopy(IntToByteArray(max), 0, b, 16, 4);
		raf.write(b);
	}
	
	/**
	 * 获得Tile内的索引（5个值）
	 */
	public static int[] getIndexInfo(RandomAccessFile raf, int index) throws IOException {
		int[] result = new int[5];
		byte[] intByte = new byte[4];
		// Reads the five fields back in the order setIndexInfo writes them.
		int offset = (index - 1) * 20;
		raf.seek(offset);
		raf.read(intByte, 0, 4);
		result[0] = ByteArrayToInt(intByte);

		offset = offset + 4;
		raf.seek(offset);
		raf.read(intByte, 0, 4);
		result[1] = ByteArrayToInt(intByte);

		offset = offset + 4;
		raf.seek(offset);
		raf.read(intByte, 0, 4);
		result[2] = ByteArrayToInt(intByte);

		offset = offset + 4;
		raf.seek(offset);
		raf.read(intByte, 0, 4);
		result[3] = ByteArrayToInt(intByte);

		offset = offset + 4;
		raf.seek(offset);
		raf.read(intByte, 0, 4);
		result[4] = ByteArrayToInt(intByte);

		return result;
	}
	
	/**
	 * 获得上一个zoom
	 * @param zooms
	 * @param zoom
	 * @return
	 */
	public static int getUpZoom(int[] zooms, int zoom) {
		// Returns the first of zooms[0..length-2] above zoom, else the last entry; for {4, 8, 12},
		// zoom 5 gives 8, zoom 8 gives 12, zoom 20 gives 12.
		int i = zooms[zooms.length - 1];
		for (int j = 0; j < zooms.length - 1; j++) {
			if (zooms[j] > zoom) {
				i = zooms[j];
				break;
			}
		}
		return i;
	}
	
	/**
	 * 获得下一个zoom
	 * @param zooms
	 * @param zoom
	 * @return
	 */
	public static int getFloorZoom(int[] zooms, int zoom) {
		// Scans from the end down to index 1 for the first entry not above zoom, else returns
		// zooms[0]; for {4, 8, 12}, zoom 9 gives 8 and zoom 2 gives 4.
		int i = zooms[0];
		for (int j = zooms.length - 1; j > 0; j--) {
			if (zooms[j] <= zoom) {
				i = zooms[j];
				break;
			}
		}
		return i;
	}
	
	/**
	 * 将byte数组按照指定的压缩级别进行压缩
	 * @param buffer 
	 * @param method
	 * @return
	 */
	public static byte[] deflater(byte[] buffer, int method) {
	
		ByteArrayOutputStream out = new ByteArrayOutputStream();
	
		// method is used as the compression level; nowrap true writes raw deflate with no zlib
		// header or checksum.
		Deflater df = new Deflater(method, true);
	
		DeflaterOutputStream os = new DeflaterOutputStream(out, df);
	
		try {
			os.write(buffer);
			os.flush();
			// Closing finishes the stream so all compressed bytes reach out before toByteArray;
			// end in finally releases the deflater's native memory.
			os.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			df.end();
		}
		return out.toByteArray();
	
	}

	/**
	 * * 将byte数组按照指定的解压缩方式进行解压
	 * @param buffer
	 * @return
	 */
	public static byte[] Inflater(byte[] buffer) {
	
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Inflater ir = new Inflater(true);
		InflaterOutputStream os = new InflaterOutputStream(out, ir);
	
		try {
			os.write(buffer);
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on failure, so callers must check the result before using it.
			return null;
		} finally {
			ir.end();
		}
		return out.toByteArray();
	
	}

	/**
	 * * 将整数转为4字节的byte数组
	 * @param n
	 * @return
	 */
	public static byte[] IntToByteArray(int n) {
	
		byte[] b = new byte[4];
	
		// Little-endian, the inverse of ByteArrayToInt: 513 becomes {1, 2, 0, 0}.
		b[0] = (byte) (n & 0xff);
	
		b[1] = (byte) (n >> 8 & 0xff);
	
		b[2] = (byte) (n >> 16 & 0xff);
	
		b[3] = (byte) (n >> 24 & 0xff);
		
		return b;
	
	}
	
	/**
	 * 获得字节缓存中某个Tile的偏移量
	 * @param minTileCol
	 * @param minTileRow
	 * @param maxTileCol
	 * @param maxTileRow
	 * @param x
	 * @param y
	 * @return
	 */
	public static int getIndexOffset(int minTileCol, int minTileRow, int maxTileCol, int maxTileRow, int x, int y) {

		int i = y - minTileRow;

		int j = maxTileCol - minTileCol + 1;

		int k = x - minTileCol;

		// Row-major position in the grid counted from the minimum column and row, times five slots
		// per tile; e.g. min col 10, min row 20, max col 13, x 12, y 22 gives 2·4+2 = 10, so
		// offset 50.
		int offsetIndex = i * j + k;

		int offset = offsetIndex * 5;

		return offset;

	}
}
