/*
 * Contract that returns a tile's bytes, optionally given an extra string.
 */
package cn.rensaza.map.tile.writer;

import cn.rensaza.map.tile.data.Tile;

public interface IMvtTileReader {

    byte[] read(Tile tile);

    byte[] read(Tile tile, String sld);
}
