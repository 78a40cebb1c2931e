/*
 * Static helpers that place BubbleItem markers on a TKMapView's overlay manager as
 * ItemizedOverlays stored under string keys, then query, focus, hide, move or remove them. The
 * draw methods wrap each BubbleItem in an OverlayItem and link the two both ways, through the
 * overlayItem field and the associated object. They also copy the BubbleItem's touch listeners
 * onto the OverlayItem before adding it under the key. The lookup methods find an overlay by its
 * key and map its items back to BubbleItems. The operation argument is a bit set of the FLAG
 * constants, and it decides whether the map is then zoomed, panned or nudged.
 */
package cn.rensaza;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.event.EventConstants;
import cn.vellavex.android.event.EventListener;
import cn.vellavex.android.map.MyLocationOverlayItem;
import cn.vellavex.android.map.OverlayAnchor;
import cn.vellavex.android.map.OverlayAnchor.ANCHOR_HORIZONTAL;
import cn.vellavex.android.map.OverlayAnchor.ANCHOR_VERTICAL;
import cn.vellavex.android.util.MapUtil;
import cn.rensaza.config.DisplayMetricsHolder;
import cn.rensaza.map.MapOverlayManager;
import cn.rensaza.map.Position;
import cn.rensaza.support.ItemizedOverlay;
import cn.rensaza.support.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlayHelper {
	
	/**
	 * Bit flags for the operation argument, which can be combined with OR and are each tested with
	 * a bitwise AND. 1 pans to the items (in drawMultiItemOverlay it also zooms), 2 nudges a
	 * single item into view, and 4 appends instead of replacing.
	 */
	protected static final int FLAG_KEEP_IN_VIEW = 2;
	public static final int FLAG_MOVE_MAP = 1;
	public static final int FLAG_APPEND = 4;
	
	/**
	 * Used after a multi-item draw. When the overlay's one-shot isShowInPreferZoom flag is set, it
	 * zooms in to the focused item's preferred level if that is deeper than the current one, pans
	 * to the item and clears the flag. So only the first focus after drawing changes the zoom, and
	 * later calls just pan. It does nothing when no overlay or item has focus.
	 */
	protected static void focusMapOnFocusedItem(TKMapView myMapView){
		MapOverlayManager manager=myMapView.map;
		ItemizedOverlay focusedOverlay=manager.getFocusedOverlay();
		if(focusedOverlay==null){
			return;
		}
		OverlayItem item = focusedOverlay.getItemByFocused();
		if (item == null) {
			return;
		}
		if(focusedOverlay.isShowInPreferZoom==true){
			if(item.hasPreferZoomLevel()&&item.getPreferZoomLevel()>manager.getZoomLevel()){
				manager.setZoomLevel(item.getPreferZoomLevel());
			}
			manager.panToPosition(item.getPosition());
			focusedOverlay.isShowInPreferZoom=false;
		}else{
			manager.panToPosition(item.getPosition());
		}
	}
	/**
	 * Pans to the focused item of the keyed overlay. It does nothing if the overlay is missing or
	 * its focused item is not linked to a BubbleItem.
	 */
	public static void centerShowFocusedItem(TKMapView myMapView,String OverlayKey) {
		if(!checkOverlayExist(myMapView,OverlayKey))
			return;
		BubbleItem bItem=getFocusedItem(myMapView,OverlayKey);
		if(bItem==null)
			return;
		myMapView.panToPosition(bItem.getLatlon());
	}
	public static boolean checkOverlayExist(TKMapView myMapView,String OverlayKey){
		if(myMapView==null)
			return false;
		return myMapView.map.getOverlay(OverlayKey)!=null;
	}
	/**
	 * Returns -1 when the map or overlay is missing, so callers can tell that case apart from an
	 * existing but empty overlay, which gives 0.
	 */
	public static int countBubbles(TKMapView myMapView,String OverlayKey){
		if(!checkOverlayExist(myMapView,OverlayKey))
			return -1;
		return myMapView.map.getOverlay(OverlayKey).size();
	}
	public static void deleteOverlayByName(TKMapView myMapView,String OverlayKey){
		if(myMapView==null)
			return;
		MapOverlayManager manager=myMapView.map;
		if(manager==null)
			return;
		manager.deleteOverlay(OverlayKey);
		manager.refreshMap();
	}
	public static void drawMultiItemOverlay(TKMapView myMapView,List overlayBid,int firstItem,Latlon startPosition,String key,int operation)
	{
		drawMultiItemOverlay(myMapView,overlayBid,firstItem,startPosition,key,operation,false);
	}
	/**
	 * Replaces the overlay under key with one item per BubbleItem. Any old overlay with that key
	 * is deleted first, so a null or empty list just clears it and refreshes. firstItem is the
	 * list index to focus. The map moves only with FLAG_MOVE_MAP: several items get a zoom that
	 * fits them all, and a single item gets zoom 15. Either way the view is centred on
	 * startPosition, or on the middle of the items' bounding box when that is null. A
	 * VellavexException is printed and ends drawing.
	 */
	public static void drawMultiItemOverlay(TKMapView myMapView,List overlayBid,int firstItem,Latlon startPosition,String key,int operation,boolean isClustering)
	{
		if(myMapView==null)
			return;
		MapOverlayManager manager=myMapView.map;
		if(manager==null)
			return;
		final boolean isMoveMap=(operation&FLAG_MOVE_MAP)>0;
		try {
			manager.deleteOverlay(key);
			if (overlayBid!=null&&!overlayBid.isEmpty()){
				ItemizedOverlay overlay = new ItemizedOverlay(key);
				overlay.setClustering(isClustering);
				ArrayList<Position> positions=new ArrayList<Position>();
				Position centerPos=startPosition!=null?startPosition.toPosition():null;

				// These starting values lie outside the valid latitude and longitude ranges, so
				// the first position replaces every bound.
				double mMaxLat=-99,mMinLat=99,mMinLon=999,mMaxLon=-999;
				for (int i = 0; i < overlayBid.size(); i++) {
					OverlayAnchor anchor = new OverlayAnchor(ANCHOR_HORIZONTAL.SCREEN,ANCHOR_VERTICAL.SCREEN);
					// Every element must be a BubbleItem. Null entries are skipped but still use
					// up an index, so firstItem counts them too.
					BubbleItem bubbleItem = (BubbleItem) overlayBid.get(i);					
					if(bubbleItem!=null){
						Position pos=new Position(bubbleItem.getLatlon().toPosition());
						if(mMaxLat<pos.getLat()){
							mMaxLat=pos.getLat();
						}
						if(mMinLat>pos.getLat()){
							mMinLat=pos.getLat();
						}
						if(mMaxLon<pos.getLon()){
							mMaxLon=pos.getLon();
						}
						if(mMinLon>pos.getLon()){
							mMinLon=pos.getLon();
						}
						Icon markericon=bubbleItem.getIcon();
						Icon markericonFocus=bubbleItem.getIconFocused();
						positions.add(pos);
						OverlayItem item = new OverlayItem(pos, markericon, markericonFocus,bubbleItem.getMessage(),anchor);
						// Level 15 is the zoom that focusMapOnFocusedItem may later apply when
						// this overlay has isShowInPreferZoom set.
						item.setPreferZoomLevel(15);
						item.setAssociatedObject(bubbleItem);
						if (firstItem==i) {
							item.isFoucsed=true;
						}else{
							item.isFoucsed=false;
						}
						// without a given start position, center on the bounds of all items
						if(overlayBid.size()-1 == i&&centerPos==null){
							// Example: items at (30, 120) and (32, 124) give a centre of (31,
							// 122).
							centerPos=new Position((mMaxLat + mMinLat) / 2.0, (mMaxLon + mMinLon) / 2.0);
						}
						ArrayList<EventListener> listeners=bubbleItem.getTouchListeners();
						if (listeners!=null) {
							for (EventListener listener : listeners) {
								item.addEventListener(EventConstants.TOUCH, listener);
							}
						}
						overlay.addOverlayItem(item);
						bubbleItem.overlayItem=item;
					}
				}
				// Covers a list whose last entry is null, where the centring inside the loop never
				// ran.
				if(centerPos==null&&!positions.isEmpty()){
					centerPos=new Position((mMaxLat + mMinLat) / 2.0, (mMaxLon + mMinLon) / 2.0);
				}
				manager.addOverlay(overlay);
				if(overlayBid.size()>1){
					// Arms the one-shot zoom to the preferred level in focusMapOnFocusedItem. It
					// is set for every multi-item list, whether or not the map moves.
					overlay.isShowInPreferZoom=true;
					DisplayMetrics dm =DisplayMetricsHolder.displayMetrics;
					int widthPixels=dm.widthPixels;
					int heightPixels=dm.heightPixels;
					Rect mPadding = manager.getMapPadding();
					if(isMoveMap){
						// Picks the zoom at which all positions fit the screen size, less the map
						// padding, around centerPos.
						int preferZoom = MapUtil.getFittingZoomLevel(widthPixels,heightPixels, mPadding,positions, centerPos);
						manager.setZoomLevel(preferZoom);
						manager.panToPosition(centerPos);
						return;
					}
				}
				else{
					if(isMoveMap){
						manager.setZoomLevel(15);
						manager.panToPosition(centerPos);
						return;
					}
				}
				manager.refreshMap();
			}else{
				manager.refreshMap();
			}
		} catch (VellavexException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Draws bubbleItem under key, creating the overlay if it is missing. The my-location key gets
	 * a map-anchored MyLocationOverlayItem, and every other key gets a screen-anchored
	 * OverlayItem. If the overlay already exists, FLAG_APPEND adds the item; otherwise the overlay
	 * is cleared first, and in both cases the new item is then focused. FLAG_MOVE_MAP is checked
	 * before FLAG_KEEP_IN_VIEW, so with both set the map only pans to the item.
	 */
	public static void drawSingleItemOverlay(String key, TKMapView myMapView,
			BubbleItem bubbleItem,int operation) {
		if(myMapView==null)
			return;
		MapOverlayManager manager=myMapView.map;
		if(manager==null)
			return;
		try {
			ItemizedOverlay overlay=manager.getOverlay(key);
			OverlayItem protoItem=null;
			
			if(ItemizedOverlay.MY_LOCATION_OVERLAY.equals(key)){
				protoItem = new MyLocationOverlayItem(
						bubbleItem.getLatlon().toPosition(), bubbleItem.getIcon(), bubbleItem.getIconFocused(), bubbleItem.getIcon(),bubbleItem.getIconFocused(), bubbleItem.getMessage(),new OverlayAnchor(ANCHOR_HORIZONTAL.MAP,ANCHOR_VERTICAL.MAP));
			}else{
				protoItem = new OverlayItem(
						bubbleItem.getLatlon().toPosition(), bubbleItem.getIcon(), bubbleItem.getIconFocused(), bubbleItem.getMessage(),new OverlayAnchor(ANCHOR_HORIZONTAL.SCREEN,ANCHOR_VERTICAL.SCREEN));
			}			
			ArrayList<EventListener> listeners=bubbleItem.getTouchListeners();
			if (listeners!=null) {
				for (EventListener listener : listeners) {
					protoItem.addEventListener(EventConstants.TOUCH, listener);
				}
			}
			// Linking both ways lets focusBubbleItem and setBubbleVisible reach the OverlayItem,
			// and lets getFocusedItem reach the BubbleItem.
			bubbleItem.overlayItem=protoItem;
			protoItem.setAssociatedObject(bubbleItem);
			if (overlay == null) {
				overlay = new ItemizedOverlay(key);
				overlay.addOverlayItem(protoItem);
				manager.addOverlay(overlay);
			} else {
				if((operation&FLAG_APPEND)>0)
				{
					overlay.addOverlayItem(protoItem);
				}
				else
				{
					overlay.clear();
					overlay.addOverlayItem(protoItem);
				}
				overlay.focuseOverlayItem(protoItem);
			}
			if ((operation&FLAG_MOVE_MAP) > 0) {
				manager.panToPosition(protoItem.getPosition());
			} else if ((operation&FLAG_KEEP_IN_VIEW) > 0) {
				// shift the map so that the icon stays inside the visible area
				final Icon icon = protoItem.getIcon();
				final float zoomLevel = manager.getZoomLevel();
				// Screen position of the item at the current zoom, found through its mercator
				// pixel.
				XYFloat XYpixel = manager.mercPixToScreenXY(MapUtil.positionToMercPixel(bubbleItem.getLatlon().toPosition(), zoomLevel), zoomLevel);
				int autoexposureX=0, autoexposureY=0;
				int labelWidth=icon.getSize().x;
				int labelHeight=icon.getSize().y;
				final DisplayMetrics dm=DisplayMetricsHolder.displayMetrics;
				// The icon's full width is used as the margin on each side. Example on a 1080 px
				// wide screen with a 40 px icon: at x = 20 the test gives 20 - 40 = -20, so the
				// map pans 20 px; at x = 1060 it gives 1100 > 1080, so it pans -20 px.
				if (XYpixel.x - (float) labelWidth < (float) 0) {
					autoexposureX = (int) -(XYpixel.x - (float) labelWidth);
				} else if (XYpixel.x + (float) labelWidth > (float) dm.widthPixels) {
					autoexposureX = (int) ((float) dm.widthPixels - (XYpixel.x + (float) labelWidth));
				}
				Rect mPadding = manager.getMapPadding();
				// Vertically the free band is the screen height minus the map padding at top and
				// bottom, with the icon height as the margin. Only one direction can apply per
				// axis, and a shift of 0 leaves that axis unchanged.
				if (XYpixel.y - (float) labelHeight < (float) (mPadding.top )) {
					autoexposureY = (int) ((float)(mPadding.top) - (XYpixel.y - (float) labelHeight));
				} else if (XYpixel.y + (float) labelHeight > (float) (dm.heightPixels - mPadding.bottom) ) {
					autoexposureY = (int) ((float) (dm.heightPixels - mPadding.bottom )- (XYpixel.y + (float) labelHeight));
				}
				manager.panByPixels(autoexposureX, autoexposureY);
				manager.refreshMap();
			}
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}
	/**
	 * mMarkerPositions must hold Latlon. A VellavexException leaves the zoom and centre as they
	 * were.
	 */
	public static void fitZoomLevelPositions(TKMapView myMapView,ArrayList mMarkerPositions,Latlon pos){
		try{
			ArrayList<Position> positions=new ArrayList<Position>();
			int size=mMarkerPositions.size();
			for(int i=0;i<size;i++){
				positions.add(((Latlon)mMarkerPositions.get(i)).toPosition());
			}
			Position position=pos.toPosition();
			DisplayMetrics dm =DisplayMetricsHolder.displayMetrics;
			int preferZoom = MapUtil.getFittingZoomLevel(dm.widthPixels,dm.heightPixels, myMapView.getPadding(),positions, position);
			myMapView.setZoomLevel(preferZoom);
			myMapView.panToPosition(pos);
		}catch(VellavexException e){
		}		
	}
	/**
	 * An index of -1 is what unfocusBubbleItem passes to clear the focus.
	 */
	public static void focusBubbleItem(TKMapView myMapView,String OverlayKey,int positionIndex) {
		if(!checkOverlayExist(myMapView,OverlayKey))
			return;
		MapOverlayManager manager=myMapView.map;
		ItemizedOverlay overlay=manager.getOverlay(OverlayKey);
		overlay.focuseOverlayItem(positionIndex);
		manager.refreshMap();
	}
	/**
	 * Needs a BubbleItem that a draw method or setMoveBubble has already handled, since only they
	 * set its overlayItem. A null item throws.
	 */
	public static void focusBubbleItem(TKMapView myMapView,String OverlayKey,BubbleItem item) {
		if(item.overlayItem==null)
			return;
		if(!checkOverlayExist(myMapView,OverlayKey))
			return;
		MapOverlayManager manager=myMapView.map;
		ItemizedOverlay overlay=manager.getOverlay(OverlayKey);
		overlay.focuseOverlayItem(item.overlayItem);
		manager.refreshMap();
	}
	
	/**
	 * Returns the focused item's BubbleItem. It returns null when the overlay is missing, nothing
	 * has focus, or the item carries some other object.
	 */
	public static BubbleItem getFocusedItem(TKMapView myMapView,String OverlayKey) {
		if(!checkOverlayExist(myMapView,OverlayKey))
			return null;
		MapOverlayManager manager=myMapView.map;
		ItemizedOverlay overlay=manager.getOverlay(OverlayKey);
		OverlayItem item=overlay.getItemByFocused();
		if(item==null)
			return null;
		if(item.getAssociatedObject()==null)
			return null;
		if(item.getAssociatedObject() instanceof BubbleItem)
			return (BubbleItem)item.getAssociatedObject();
		return null;
	}
	/**
	 * Returns -1 when the overlay is missing. Otherwise it returns whatever the overlay reports as
	 * its focused position.
	 */
	public static int getFocusedItemIndex(TKMapView myMapView,String OverlayKey) {
		if(!checkOverlayExist(myMapView,OverlayKey))
			return -1;
		MapOverlayManager manager=myMapView.map;
		ItemizedOverlay overlay=manager.getOverlay(OverlayKey);
		int index = overlay.getPositionByFocused();
		return index;
	}
	public static BubbleItem getItemByPosition(TKMapView myMapView,String OverlayKey,int position){
		if(!checkOverlayExist(myMapView,OverlayKey))
			return null;
		MapOverlayManager manager=myMapView.map;
		ItemizedOverlay overlay=manager.getOverlay(OverlayKey);
		OverlayItem item=overlay.get(position);
		if(item==null)
			return null;
		if(item.getAssociatedObject()==null)
			return null;
		if(item.getAssociatedObject() instanceof BubbleItem)
			return (BubbleItem)item.getAssociatedObject();
		return null;
	}
	public static boolean removeSingleOverlayItem(TKMapView myMapView,String key,int position){
		if(myMapView==null)
			return false;
		MapOverlayManager manager=myMapView.map;
		if(manager==null)
			return false;
		ItemizedOverlay overlay=manager.getOverlay(key);
		if(overlay==null)
			return false;
		// a negative index counts from the end
		if(position<0){
			position=overlay.size()+position;
		}
		final OverlayItem oi=overlay.remove(position);
		manager.refreshMap();
		// True only when the overlay handed back a removed item.
		return oi!=null;
	}
	/**
	 * Skips BubbleItems that were never drawn. Any exception from the update is printed, not
	 * thrown.
	 */
	public static void setBubblePosition(TKMapView myMapView,BubbleItem item,Latlon pos){
		if(item.overlayItem==null)
			return;
		try {
			item.setLatLon(pos);
			myMapView.refreshMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setBubbleVisible(TKMapView myMapView,BubbleItem item,boolean visible){
		if(item==null||item.overlayItem==null)
			return;
		try {
			item.overlayItem.setVisible(visible);
			myMapView.refreshMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Wraps bubbleItem in a screen-anchored OverlayItem and hands it to the manager as its move
	 * item, instead of adding it to a keyed overlay.
	 */
	public static void setMoveBubble(TKMapView myMapView,BubbleItem bubbleItem){
		if(myMapView==null)
			return;
		MapOverlayManager manager=myMapView.map;
		if(manager==null)
			return;
		try{
			OverlayItem item = new OverlayItem(
					bubbleItem.getLatlon().toPosition(), bubbleItem.getIcon(), bubbleItem.getIconFocused(), bubbleItem.getMessage(), 
					new OverlayAnchor(ANCHOR_HORIZONTAL.SCREEN,ANCHOR_VERTICAL.SCREEN));
			bubbleItem.overlayItem=item;
			item.setAssociatedObject(bubbleItem);
			manager.setMoveItem(item);
			manager.refreshMap();
		}catch(VellavexException e){
			e.printStackTrace();
		}
	}
	public static void setTopOverlay(TKMapView myMapView,String OverlayKey){
		if(!checkOverlayExist(myMapView,OverlayKey))
			return;
		MapOverlayManager manager=myMapView.map;
		manager.setOverlayTop(OverlayKey, true);
	}
	public static void unfocusBubbleItem(TKMapView myMapView,String OverlayKey) {
		focusBubbleItem(myMapView,OverlayKey,-1);
	}
}
