/*
 * Describes a route as a start word, an end word and optional intermediate stops. It provides a
 * cached hash over all stops and an arrow-joined text form.
 */
package cn.rensaza.map.data;

import java.util.List;

/**
 * 天地图路线数据类
 */
public class TDTRoute {
    public TDTWord start;
    public TDTWord end;
    public List<TDTWord> mids;

    private volatile int hashCode = 0;

    @Override
    public int hashCode() {
        // The hash is 17 plus the hashes of start, each mid and end. Because it is a sum,
        // reordering the mids gives the same value. It is cached after the first call.
        if (hashCode == 0) {
            int result = 17;
            if (start != null) {
                result = 17 + start.hashCode();
            }
            if (mids != null) {
                // A null element inside mids throws here.
                for (TDTWord mid : mids) {
                    result += mid.hashCode();
                }
            }
            hashCode = end != null ? result + end.hashCode() : result;
        }
        return hashCode;
    }

    @Override
    public String toString() {
        // start and end must be non-null. Example: start A, mid B, end C gives "A -> B -> C".
        StringBuilder sb = new StringBuilder();
        sb.append(start.word);
        sb.append(" -> ");
        if (mids != null) {
            for (TDTWord mid : mids) {
                sb.append(mid.word);
                sb.append(" -> ");
            }
        }
        sb.append(end.word);
        return sb.toString();
    }
}
