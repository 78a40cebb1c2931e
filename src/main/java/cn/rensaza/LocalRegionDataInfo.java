package cn.rensaza;

/**
 * What is on disk of one region: its file and how many tiles of it are still missing.
 */
public class LocalRegionDataInfo {
	private final String filePath;
	private final int lostDataNum;

	public LocalRegionDataInfo(String filePath, int lostDataNum) {
		this.filePath = filePath;
		this.lostDataNum = lostDataNum;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getLostDataNum() {
		return lostDataNum;
	}
}
