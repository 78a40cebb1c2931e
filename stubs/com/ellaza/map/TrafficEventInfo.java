// Stand-in for the navigation engine's TrafficEventInfo record (native library libsdk.so); the stand-in
// keeps no fields of it.
package com.ellaza.map;

public class TrafficEventInfo {
}
