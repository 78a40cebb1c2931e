package cn.rensaza.atlas;

/**
 * One run of missing tile bytes of a region file: where it goes and how much is left.
 */
public class TileDownload {
    private final int mid, rid, version;
    private int offset, length;

    public TileDownload(int mid, int rid, int offset, int length, int version) {
        this.mid = mid;
        this.rid = rid;
        this.offset = offset;
        this.length = length;
        this.version = version;
    }

    public int getMid() { return mid; }
    public int getRid() { return rid; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getVersion() { return version; }
}
