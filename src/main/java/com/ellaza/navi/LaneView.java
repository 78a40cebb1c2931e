/*
 * Shows lane guidance icons, taken from asset images, in a LinearLayout fed by the shared
 * LaneDetector. The view listens only while attached. Event 1 brings a LaneIconId array: the
 * bitmap cache is synced to it, the layout hook is rebuilt, and visibility follows showEnable.
 * Event 2 hides the view. Subclasses fill in layout, using getBitmap for cached icons and
 * createView to build ImageViews. Every detector event is passed on to this view's own listeners,
 * and refreshId pulls the current ids from LaneDetector directly instead of waiting for an event.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class LaneView extends LinearLayout implements LaneDetector.OnLaneDetectorListener {
    private static final String ASSET_PREFIX = "navicore/ev/v3/lane/";
    private LaneDetector mLaneDetector;
    protected int mHeight = 0;
    protected int mWidth = 0;
    /**
     * Stays null until the first event 1 or successful refreshId, and layoutLanes passes it on
     * as-is, so layout must accept null.
     */
    protected LaneDetector.LaneIconId[] mLaneIconIds = null;
    /**
     * Loaded once at construction; stays null if the asset cannot be opened.
     */
    protected Bitmap mBackgroudBitmap = null;
    protected Bitmap mSepBitmap = null;
    /**
     * Keyed by full asset path. A failed load stores null, and that entry is not retried while it
     * stays in the cache.
     */
    private HashMap<String, Bitmap> mBitmapCache = new HashMap<>();
    /**
     * Scratch set that updateCache rebuilds on each call.
     */
    private HashSet<String> mFileNameSet = new HashSet<>();
    private ArrayList<LaneDetector.OnLaneDetectorListener> mListeners = new ArrayList<>();
    private boolean showEnable = true;

    public LaneView(Context context) {
        super(context);
        this.mLaneDetector = LaneDetector.getInstance();
        init();
    }

    public LaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mLaneDetector = LaneDetector.getInstance();
        init();
    }

    public LaneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLaneDetector = LaneDetector.getInstance();
        init();
    }

    private void init() {
        this.mBackgroudBitmap = loadBitmap("navicore/ev/v3/lane/bkg.png");
        this.mSepBitmap = loadBitmap("navicore/ev/v3/lane/sep.png");
    }

    // The detector outlives the screen: the view hears its events only while it is attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mLaneDetector.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.mLaneDetector.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Empty here; subclasses add their child views for the given ids.
     */
    protected void layout(LaneDetector.LaneIconId[] laneIds) {
    }

    public void layoutLanes() {
        // Clearing first keeps repeated layouts from stacking old icons.
        removeAllViews();
        layout(this.mLaneIconIds);
    }

    protected ImageView createView(Bitmap bmp, int width, int height, boolean scaleType) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bmp);
        // A fresh ImageView has no layout params, so this takes the null branch and uses the given
        // width and height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        }
        view.setLayoutParams(params);
        return view;
    }

    // Keeps only the bitmaps needed for the given lanes and loads the missing ones.
    private void updateCache(LaneDetector.LaneIconId[] ids) {
        // Example: the cache holds a and b and the new ids map to b and c. Then a is recycled and
        // removed, c is loaded, and b is kept.
        this.mFileNameSet.clear();
        for (LaneDetector.LaneIconId id : ids) {
            this.mFileNameSet.add(getIconFileName(id));
        }
        Iterator<Map.Entry<String, Bitmap>> iterator = this.mBitmapCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Bitmap> e = iterator.next();
            if (!this.mFileNameSet.contains(e.getKey())) {
                if (e.getValue() != null) {
                    // Recycling frees the pixel memory of evicted bitmaps right away instead of
                    // waiting for garbage collection.
                    e.getValue().recycle();
                }
                iterator.remove();
            }
        }
        for (String name : this.mFileNameSet) {
            if (!this.mBitmapCache.containsKey(name)) {
                this.mBitmapCache.put(name, loadBitmap(name));
            }
        }
    }

    private String getIconFileName(LaneDetector.LaneIconId id) {
        // Example: x=3, y=1 gives ".../lane/3-1.png". Ids with the same x and y share one cached
        // bitmap.
        return "navicore/ev/v3/lane/" + id.x + "-" + id.y + ".png";
    }

    protected Bitmap getBitmap(LaneDetector.LaneIconId id) {
        String name = getIconFileName(id);
        return this.mBitmapCache.get(name);
    }

    private Bitmap loadBitmap(String name) {
        InputStream is;
        Bitmap bmp = null;
        try {
            is = getResources().getAssets().open(name);
            // decodeStream gives null for undecodable data, and an IOException also ends with null
            // returned.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    public void onLaneDetectorEvent(int event, Object obj) {
        switch (event) {
            case 1:
                // Event 1 must carry a LaneIconId array in obj, or the cast throws.
                LaneDetector.LaneIconId[] ids = (LaneDetector.LaneIconId[]) obj;
                this.mLaneIconIds = ids;
                updateCache(this.mLaneIconIds);
                layoutLanes();
                // The cache and layout are updated even while hidden; only visibility depends on
                // showEnable.
                if (this.showEnable) {
                    setVisibility(0);
                    break;
                } else {
                    setVisibility(8);
                    break;
                }
            case 2:
                setVisibility(8);
                break;
        }
        // Listeners get every event, including codes not handled above, after the view has updated
        // itself.
        Iterator<LaneDetector.OnLaneDetectorListener> iterator = this.mListeners.iterator();
        while (iterator.hasNext()) {
            LaneDetector.OnLaneDetectorListener l = iterator.next();
            l.onLaneDetectorEvent(event, obj);
        }
    }

    public void addListener(LaneDetector.OnLaneDetectorListener l) {
        this.mListeners.add(l);
    }

    public void removeListener(LaneDetector.OnLaneDetectorListener l) {
        this.mListeners.remove(l);
    }

    public void setShowEnable(boolean value) {
        this.showEnable = value;
        // Disabling hides the view at once. Enabling while not visible pulls the current ids
        // through refreshId.
        if (!this.showEnable && getVisibility() == 0) {
            setVisibility(8);
        }
        if (this.showEnable && getVisibility() != 0) {
            refreshId();
        }
    }

    public void refreshId() {
        // A null or empty array hides the view.
        LaneDetector.LaneIconId[] ids = (LaneDetector.LaneIconId[]) LaneDetector.getIconIds();
        if (ids != null && ids.length > 0) {
            if (!this.showEnable) {
                // While disabled, this returns without touching visibility, the cache or the
                // layout.
                return;
            }
            this.mLaneIconIds = ids;
            updateCache(this.mLaneIconIds);
            layoutLanes();
            setVisibility(0);
            return;
        }
        setVisibility(8);
    }
}
