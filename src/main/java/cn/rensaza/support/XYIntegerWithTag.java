/*
 * Extends XYInteger with an int tag that defaults to POINT_NORMAL (0); the other named point types
 * are distinct powers of two.
 */
package cn.rensaza.support;

public class XYIntegerWithTag extends XYInteger
{
  public static final int POINT_NORMAL = 0;
  public static final int POINT_TYPE_MULTIPOINT_FIRST = 32;
  public static final int POINT_TYPE_PIECE_FIRST = 64;
  public static final int POINT_TYPE_TILE_CUTTED = 8;
  public static final int POINT_TYPE_TILE_EDGE = 16;
  public static final int POINT_TYPE_TILE_VETEX = 4;
  public int tag = 0;

  public XYIntegerWithTag(int x, int y)
  {
    super(x, y);
  }

  public XYIntegerWithTag(int x, int y, int tag)
  {
    super(x, y);
    this.tag = tag;
  }
}
