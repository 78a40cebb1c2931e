// Stand-in for the navigation engine's 4S-shop query result (native library libsdk.so); the
// engine builds it and no line of the app reads its fields.
package com.ellaza.navi;

public class FourServicesInfo {
}
