package cn.rensaza;

/**
 * The map's info window; the engine keeps one per map.
 */
public class InfoWindow {
}
