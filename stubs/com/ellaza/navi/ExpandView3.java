// Stand-in for the navigation engine's junction view (native library libsdk.so): guidance
// (NaviSession) opens it before a turn and closes it after; it draws the junction on the GL
// surface's bitmap (map/SoftGL): the road ahead and the branch to take, with its arrow. Events to
// the handlers: 1 opened, 2 ready to draw, 3 closed.
package com.ellaza.navi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ellaza.map.SoftGL;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExpandView3 {
    public interface EventHandler {
        void onExpandViewEvent(int what);
    }

    private static final CopyOnWriteArrayList<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
    /** The turn shown (RouteBase.TURN_*), -1 while closed. */
    private static int turn = -1;

    public static void addEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void removeEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static boolean shouldDisplay() {
        return turn >= 0;
    }

    public static void setViewport(Rect viewport) {
    }

    /** Draws the junction into the area of the current GL surface. */
    public static void render(Rect area) {
        Canvas c = SoftGL.canvas();
        if (c == null || turn < 0) {
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawColor(Color.rgb(0x26, 0x32, 0x38));
        p.setStrokeWidth(area.width() / 6f);
        p.setColor(Color.rgb(0x90, 0xA4, 0xAE));
        float cx = area.centerX(), cy = area.centerY();
        c.drawLine(cx, area.bottom, cx, area.top, p);
        float end = turn == RouteBase.TURN_LEFT ? area.left : area.right;
        c.drawLine(cx, cy, end, cy, p);
        p.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        p.setStrokeWidth(area.width() / 14f);
        c.drawLine(cx, area.bottom, cx, cy, p);
        c.drawLine(cx, cy, (cx + end) / 2, cy, p);
    }

    public static void cleanup() {
        turn = -1;
    }

    /** The mask texture of the view's border: not served. */
    public static void setMaskDrawerTexturePathAndMethod(String path, int method) {
    }

    /** Engine side: the junction before a turn. */
    static void show(int junctionTurn) {
        if (turn != junctionTurn) {
            boolean opening = turn < 0;
            turn = junctionTurn;
            if (opening) {
                send(1);
            }
            send(2);
        }
    }

    static void hide() {
        if (turn >= 0) {
            turn = -1;
            send(3);
        }
    }

    private static void send(int what) {
        for (EventHandler h : HANDLERS) {
            h.onExpandViewEvent(what);
        }
    }
}
