// Stand-in for the navigation engine's Annotation record (native library libsdk.so); the stand-in
// keeps no fields of it.
package com.ellaza.map;

public class Annotation {
}
