/*
 * Turns a building's outline rings into extruded 3D geometry. addToVertexBuffer emits a top and a
 * bottom vertex per point. getSegmentNum counts how many top triangles, side walls, front walls
 * and top lines the building needs, so callers can size their buffers. saveIndexesInfo then fills
 * those buffers using the same ring split, tag skip and side/front test, so the two methods must
 * stay in step. compareTo sorts taller buildings first.
 */
package cn.rensaza.atlas;

import cn.vellavex.android.util.c_2;
import cn.rensaza.support.XYIntegerWithTag;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BuildingOutline implements Comparable {
    public int pointNum;
    public XYIntegerWithTag[] outlinePoints;
    public int[] piecesIdx;
    public int height;
    public static final int MAX_BUILDING_HEIGHT = 2048;
    final public static float BUILDING_FADING_DURATION = 300;
    static public class SegmentNumStruct {
        public int topFaceNum = 0;
        public int sideFaceNum = 0;
        public int frontFaceNum = 0;
        public int topLineNum = 0;
    }
    public BuildingOutline(XYIntegerWithTag[] outlinePoints,int[] piecesIdx,int floorNum) {
        this.outlinePoints = outlinePoints;
        pointNum = outlinePoints.length;
        this.piecesIdx = piecesIdx;
        // For example, floorNum 3 gives 24 + 3 = 27; floorNum 228 gives 2052, which is clamped to
        // 2048 below.
        height = (floorNum << 3) + floorNum;    // 9 times the floor number
        if(height > MAX_BUILDING_HEIGHT) {
            c_2.a("heigth", "height: " + height);
            height = MAX_BUILDING_HEIGHT;
        }
    }

    /**
     * Writes six floats per point: the top vertex at (x, y, -height), then the bottom vertex at
     * (x, y, 0). Point i's top vertex is therefore the building's 2i-th vertex and its bottom
     * vertex the (2i+1)-th, which is the layout saveIndexesInfo indexes into.
     */
    public void addToVertexBuffer(FloatBuffer vertexFBuf) {
        for(int i=0; i<outlinePoints.length; i++) {
            vertexFBuf.put((float)outlinePoints[i].x);
            vertexFBuf.put((float)outlinePoints[i].y);
            vertexFBuf.put(-(float)height);
            vertexFBuf.put((float)outlinePoints[i].x);
            vertexFBuf.put((float)outlinePoints[i].y);
            vertexFBuf.put((float)0.0);
        }
    }
    /**
     * Orders by descending height, and equal heights compare as 0.
     */
    public int compareTo(BuildingOutline building2) {
        if(height > building2.height)
            return -1;
        if(height < building2.height)
            return 1;
        return 0;
    }

    /**
     * Casting any object that is not a BuildingOutline throws ClassCastException.
     */
    public int compareTo(Object o) {
        return compareTo( (BuildingOutline)o );
    }

    public int getPointNum() {
        return pointNum;
    }

    public SegmentNumStruct getSegmentNum() {
        SegmentNumStruct segmentNum = new SegmentNumStruct();
        int stIdx = 0;
        // piecesIdx holds the start index of every ring after the first, so k entries give k+1
        // rings. For 10 points and piecesIdx {4}, the rings are points 0–3 and 4–9.
        final int ringNum = piecesIdx.length + 1;
        for(int j=0; j<ringNum; j++) {
            if(j>0) { stIdx = piecesIdx[j-1]; }
            final int edIdx = (j==(ringNum-1)) ? outlinePoints.length : piecesIdx[j];
            // A ring of n points yields n-1 segments, from each point to the next, with no segment
            // from the last point back to the first.
            for(int i=stIdx; i<edIdx-1; i++) {
                // The top triangle is counted before the tag test, so tagged segments still add to
                // the top face.
                segmentNum.topFaceNum ++;
                // tag bit 8: segment gets no outline and no wall
                if((outlinePoints[i].tag&8) > 0)continue;
                segmentNum.topLineNum++;
                // A segment steeper in y than in x becomes a side face, and ties go to front. For
                // example, dx=3 and dy=5 gives a side face.
                if(Math.abs(outlinePoints[i].y-outlinePoints[i+1].y) > Math.abs(outlinePoints[i].x-outlinePoints[i+1].x))
                    segmentNum.sideFaceNum ++;
                else segmentNum.frontFaceNum ++;
            }
        }
        return segmentNum;
    }

    // Each point has two vertices: top at even offset, bottom at the following odd offset.
    // Top faces are fanned from the first point of each ring.
    public void saveIndexesInfo(ShortBuffer topFaceITBuf, ShortBuffer frontFaceITBuf, ShortBuffer sideFaceITBuf, ShortBuffer topLineITBuf, int stIdx) {
        int ii0=0,ii1=0;
        int stPIdx = 0;
        final int ringNum = piecesIdx.length + 1;
        for(int j=0; j<ringNum; j++) {
            if(j>0) { stPIdx = piecesIdx[j-1]; }
            final int edPIdx = (j==(ringNum-1)) ? outlinePoints.length : piecesIdx[j];
            // This is the top vertex of the ring's first point, which every top triangle of the
            // ring fans from.
            final int ringStIdx = stIdx + (stPIdx<<1);
            for(int i=stPIdx; i<edPIdx-1; i++) {
                // stIdx is this building's first vertex in the shared vertex buffer, and point i's
                // top vertex sits at stIdx + 2i.
                ii0 = stIdx + (i<<1);
                ii1 = stIdx + ((i+1)<<1);
                topFaceITBuf.put((short) ringStIdx);
                topFaceITBuf.put((short) ii1);
                topFaceITBuf.put((short) ii0);
                if((outlinePoints[i].tag&8) > 0)continue;
                topLineITBuf.put((short)ii1);
                topLineITBuf.put((short)ii0);
                if(Math.abs(outlinePoints[i].y-outlinePoints[i+1].y) > Math.abs(outlinePoints[i].x-outlinePoints[i+1].x)) {
                    // The wall quad is split into two triangles, (top i, top i+1, bottom i) and
                    // (bottom i, top i+1, bottom i+1). For ii0=10 these are 10,12,11 and 11,12,13.
                    sideFaceITBuf.put((short)ii0);
                    sideFaceITBuf.put((short)(ii0+2));
                    sideFaceITBuf.put((short)(ii0+1));
                    sideFaceITBuf.put((short)(ii0+1));
                    sideFaceITBuf.put((short)(ii0+2));
                    sideFaceITBuf.put((short)(ii0+3));
                }
                else {
                    frontFaceITBuf.put((short)ii0);
                    frontFaceITBuf.put((short)(ii0+2));
                    frontFaceITBuf.put((short)(ii0+1));
                    frontFaceITBuf.put((short)(ii0+1));
                    frontFaceITBuf.put((short)(ii0+2));
                    frontFaceITBuf.put((short)(ii0+3));
                }
            }
        }
    }

}
