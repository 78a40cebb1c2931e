/*
 * Places and draws one map label inside a single screen rectangle using OpenGL ES 1.0. The label
 * can be text only, an icon only, or an icon with text beside it. On each frame, draw turns the
 * label's tile and in-tile position into a rotated screen point, builds a padded rectangle for the
 * label's style, and drops the label if that rectangle is off screen. It then claims space in the
 * shared LabelCollisionMap and moves a fade state machine along, using state, opacity and
 * fadingStartTime, so opacity depends on the wall-clock time between calls. Icon and text textures
 * are created lazily into caller-owned LinkedHashMaps, and text creation is limited by a shared
 * quota.
 */
package cn.rensaza.atlas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import cn.vellavex.MapConfig;
import cn.vellavex.android.map.MapTextures;
import cn.vellavex.android.util.LogUtil;
import cn.vellavex.android.util.TextureUtil;
import cn.vellavex.android.util.XYZ;
import cn.rensaza.XYFloat;
import cn.rensaza.device.DisplayMetricsHolder;
import cn.rensaza.map.LabelCollisionMap;
import cn.rensaza.map.ScreenRect;
import cn.rensaza.support.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;

/**
 * Inherits name, colours, style, state, opacity, fadingStartTime and the tile coordinates x, y, z
 * from Label; this subclass adds the geometry for one rectangle.
 */
public class SingleRectLabel extends Label {
   /**
    * Pixel size of the icon bitmap, or 2x2 when no bitmap is registered for the icon id. Styles 2
    * to 5 fill it in the constructor; other paths fill it lazily through ensureIconSize or
    * createIconTexture.
    */
   public XYInteger iconSize;
   /**
    * One ScreenRect is reused and rewritten on every draw call; when the label is placed, this
    * same object is the one added to the collision map.
    */
   public ScreenRect rect;
   public static final String IC_MAP_OTHER = "ic_map_other.png";
   /**
    * Pixel position inside the tile (x, y, z); it is combined with the tile indices in draw and
    * getMerPix.
    */
   public XYInteger point;

   /**
    * The fade starts at opacity 0 in state 0, so the first placed frame sets up a fade-in instead
    * of drawing at full strength.
    */
   public SingleRectLabel(String name, int color, int bgColor, int iconId, int fontSize, int fontStrokeWidth, int style, int type, int priority, XYInteger point, int x, int y, int z) {
      this.name = name;
      this.color = color;
      this.bgColor = bgColor;
      this.iconId = iconId < 0 ? 0 : iconId;
      // Scales the font size by screen density and keeps the larger value. For example, 12 at
      // density 2 gives 25, while 12 at density 0.75 gives 10, so 12 is kept.
      int scaledFontSize = (int)((float)fontSize * DisplayMetricsHolder.displayMetrics.density) + 1;
      this.fontSize = scaledFontSize > fontSize ? scaledFontSize : fontSize;
      this.fontStrokeWidth = fontStrokeWidth;
      this.style = style;
      this.type = type;
      this.priority = priority;
      this.point = point;
      this.x = x;
      this.y = y;
      this.z = z;
      this.fadingStartTime = 0.0D;
      this.opacity = 0.0F;
      this.pointNum = 1;
      this.state = 0;
      this.rect = new ScreenRect();
      // Only the icon-bearing styles measure the icon here; a missing bitmap falls back to a 2x2
      // placeholder size.
      if (style == 2 || style == 3 || style == 5 || style == 4) {
         if (sBitmapList.get(iconId, null) != null) {
            this.iconSize = new XYInteger(((Bitmap)sBitmapList.get(iconId)).getWidth(), ((Bitmap)sBitmapList.get(iconId)).getHeight());
         } else {
            this.iconSize = new XYInteger(2, 2);
         }
      }

   }

   // state: 0 new, 1 shown, 2 fading in, 3 fading out, 4 hidden, 6 waiting for its text texture
   private int fadeAndDrawIcon(float x, float y, ScreenRect rect, float tilt, float scale, float rotation, float pixelScale, LabelCollisionMap collisionMap, ByteBuffer textureBuffer, FloatBuffer vertexBuffer, LinkedHashMap iconTextures) {
      // Same fade logic as fadeAndDrawLabel, but for icon-only labels with no text texture. It
      // returns the new state, and it only draws while the label is placed or still fading out.
      if (!collisionMap.intersects(rect)) {
         collisionMap.add(rect);
         if (this.state != 0 && this.state != 4) {
            if (this.state != 1) {
               double now = (double)System.currentTimeMillis();
               if (this.state == 2) {
                  // Opacity rises by elapsed milliseconds divided by 300. For example, 150 ms adds
                  // 0.5, so a fade that starts at 0.1 reaches 1 after about 270 ms.
                  this.opacity += (float)(now - this.fadingStartTime) / 300.0F;
                  this.fadingStartTime = now;
               } else {
                  this.fadingStartTime = now;
                  this.state = 2;
               }

               if (this.opacity > 1.0F) {
                  this.opacity = 1.0F;
                  this.state = 1;
               }
            }
         } else {
            // A new or hidden label that wins space starts fading in from 0.1 instead of 0, so it
            // is faintly visible on its first frame.
            this.fadingStartTime = (double)System.currentTimeMillis();
            this.state = 2;
            this.opacity = 0.1F;
         }

         // Drawing happens whether the label is fading in or fully shown. A null texture (upload
         // failure) skips drawing but keeps the state.
         MapTextures.Texture iconTexture = this.createIconTexture(iconTextures);
         if (iconTexture != null) {
            this.drawIcon(x, y, tilt, scale, rotation, pixelScale, iconTexture, textureBuffer, vertexBuffer);
         }

         return this.state;
      } else if (this.state != 0 && this.state != 6) {
         // A label that was still fading in switches to fading out with a fresh timer, so its
         // opacity is held for this frame and starts dropping on the next call.
         if (this.state == 2) {
            this.state = 3;
            this.fadingStartTime = (double)System.currentTimeMillis();
         } else {
            double now = (double)System.currentTimeMillis();
            // Resetting the timer when leaving the shown state makes the elapsed time zero, so the
            // first fade-out frame subtracts nothing.
            if (this.state == 1) {
               this.fadingStartTime = now;
            }

            this.state = 3;
            // For example, opacity 1.0 with 150 ms elapsed becomes 0.5; at 0 or below the label is
            // hidden and not drawn.
            this.opacity -= (float)(now - this.fadingStartTime) / 300.0F;
            this.fadingStartTime = now;
            if (this.opacity <= 0.0F) {
               this.opacity = 0.0F;
               this.state = 4;
               return this.state;
            }
         }

         MapTextures.Texture iconTexture = this.createIconTexture(iconTextures);
         if (iconTexture != null) {
            this.drawIcon(x, y, tilt, scale, rotation, pixelScale, iconTexture, textureBuffer, vertexBuffer);
         }

         return this.state;
      } else {
         this.state = 4;
         return this.state;
      }
   }

   /**
    * Decides placement and fading for a label with text (styles 2 and 3) and returns the resulting
    * state. A return of 4 tells draw to try the other side of the icon. The rect must already be
    * computed by the caller.
    */
   private int fadeAndDrawLabel(ScreenRect rect, float x, float y, int textWidth, int textHeight, float tilt, float scale, float rotation, float pixelScale, LabelCollisionMap collisionMap, boolean canGenTexture, Label.IntegerRef textureQuota, ByteBuffer textureBuffer, FloatBuffer vertexBuffer, LinkedHashMap textTextures, LinkedHashMap iconTextures) {
      if (!collisionMap.intersects(rect)) {
         collisionMap.add(rect);
         if (this.state != 0 && this.state != 4) {
            if (this.state != 1) {
               double now = (double)System.currentTimeMillis();
               if (this.state == 2) {
                  this.opacity += (float)(now - this.fadingStartTime) / 300.0F;
                  this.fadingStartTime = now;
               } else {
                  this.fadingStartTime = now;
                  this.state = 2;
               }

               if (this.opacity > 1.0F) {
                  this.opacity = 1.0F;
                  this.state = 1;
               }
            }
         } else {
            this.fadingStartTime = (double)System.currentTimeMillis();
            this.state = 2;
            this.opacity = 0.1F;
         }

         String key = this.getKey();
         MapTextures.Texture iconTexture = this.createIconTexture(iconTextures);
         MapTextures.Texture textTexture = (MapTextures.Texture)textTextures.get(key);
         // A missing text texture is only created when the caller allows creation this frame, and
         // each creation uses one unit of the shared per-frame quota.
         if (textTexture == null && canGenTexture) {
            // With no quota left the label waits in state 6 at opacity 0. Its rect is already in
            // the collision map, so it still reserves its space this frame.
            if (textureQuota.value <= 0) {
               this.state = 6;
               this.opacity = 0.0F;
               return this.state;
            }

            textTexture = this.createTextTexture(key, textTextures);
            // The quota is used even if creation fails; a null texture then drops to state 6
            // below.
            --textureQuota.value;
         }

         if (textTexture != null) {
            if (this.state == 6) {
               this.fadingStartTime = (double)System.currentTimeMillis();
               this.state = 2;
               this.opacity = 0.1F;
            }

            this.drawIconAndText(x, y, tilt, scale, rotation, pixelScale, textWidth, textHeight, iconTexture, textTexture, textureBuffer, vertexBuffer);
         } else {
            this.state = 6;
            this.opacity = 0.0F;
         }

         return this.state;
      } else if (this.state != 0 && this.state != 6) {
         if (this.state == 2) {
            this.state = 3;
            this.fadingStartTime = (double)System.currentTimeMillis();
         } else {
            double now = (double)System.currentTimeMillis();
            if (this.state == 1) {
               this.fadingStartTime = now;
            }

            this.state = 3;
            this.opacity -= (float)(now - this.fadingStartTime) / 300.0F;
            this.fadingStartTime = now;
            if (this.opacity <= 0.0F) {
               this.opacity = 0.0F;
               this.state = 4;
               return this.state;
            }
         }

         String key = this.getKey();
         MapTextures.Texture iconTexture = this.createIconTexture(iconTextures);
         // While fading out, text is drawn only if its texture is already cached; no new texture
         // is created for a label that is disappearing.
         if (textTextures.containsKey(key)) {
            this.drawIconAndText(x, y, tilt, scale, rotation, pixelScale, textWidth, textHeight, iconTexture, (MapTextures.Texture)textTextures.get(key), textureBuffer, vertexBuffer);
         }

         return this.state;
      } else {
         this.state = 4;
         return this.state;
      }
   }

   /**
    * Two labels count as equal when their in-tile points differ by less than Bitamp_Min_Width
    * horizontally and Bitamp_Min_Height vertically. Name, style and tile indices are not compared.
    */
   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof SingleRectLabel) {
            SingleRectLabel label = (SingleRectLabel)other;
            return Math.abs(this.point.x - label.point.x) < Bitamp_Min_Width && Math.abs(this.point.y - label.point.y) < Bitamp_Min_Height;
         }

         return false;
      }
   }

   /**
    * Builds the text texture only when the cache has no entry for this label's key. The per-frame
    * quota is not checked here.
    */
   @Override
   public void genTexture(LinkedHashMap textTextures) {
      String key = this.getKey();
      if (textTextures.get(key) == null) {
         this.createTextTexture(key, textTextures);
      }

   }

   /**
    * Cache key for text textures. Style, stroke width and icon are not part of it, so labels that
    * differ only in those share one texture.
    */
   public String getKey() {
      return this.name + "_" + this.fontSize + "_" + this.color + "_" + this.bgColor;
   }

   /**
    * Global pixel position at this label's zoom, with y flipped within the tile row. For example,
    * tileSize 256, y 3 and point.y 0 give merY = 4*256 - 1 = 1023.
    */
   public XYInteger getMerPix() {
      int merX = this.x * MapConfig.tileSize + this.point.x;
      int merY = (this.y + 1) * MapConfig.tileSize - (this.point.y + 1);
      return new XYInteger(merX, merY);
   }

   /**
    * Matches labels with the same name and type across zoom levels by scaling the lower-zoom
    * position up to the higher zoom.
    */
   public boolean isSameLabel(SingleRectLabel label) {
      if (label == this) {
         return true;
      } else if (this.name.equals(label.name) && this.type == label.type) {
         SingleRectLabel lower;
         SingleRectLabel higher;
         if (this.z > label.z) {
            lower = label;
            higher = this;
         } else {
            lower = this;
            higher = label;
         }

         // Each zoom step doubles coordinates, so the lower position is shifted left by the zoom
         // difference. One lower pixel covers 2^diff higher pixels, hence the tolerance of 2^diff
         // - 1. For example, z 10 x 100 against z 12 gives 400 and matches higher x from 397 to
         // 403.
         int zoomDiff = higher.z - lower.z;
         XYInteger lowerPix = lower.getMerPix();
         lowerPix.x <<= zoomDiff;
         lowerPix.y <<= zoomDiff;
         XYInteger higherPix = higher.getMerPix();
         int tolerance = (1 << zoomDiff) - 1;
         boolean sameX;
         if (Math.abs(lowerPix.x - higherPix.x) <= tolerance) {
            sameX = true;
         } else {
            sameX = false;
         }

         boolean sameY;
         if (Math.abs(lowerPix.y - higherPix.y) <= tolerance) {
            sameY = true;
         } else {
            sameY = false;
         }

         return sameX && sameY;
      } else {
         return false;
      }
   }

   /**
    * The copy shares the same point object and takes the current style, which may have been
    * toggled by draw. Its fade state starts fresh.
    */
   @Override
   public SingleRectLabel clone() {
      SingleRectLabel label = new SingleRectLabel(this.name, this.color, this.bgColor, this.iconId, this.fontSize, this.fontStrokeWidth, this.style, this.type, this.priority, this.point, this.x, this.y, this.z);
      label.mapLayer = this.mapLayer;
      // The constructor scales fontSize by density again; this assignment restores the already
      // scaled size.
      label.fontSize = this.fontSize;
      return label;
   }

   /**
    * Called once per frame per label. It works out the screen position, builds a collision rect
    * for the current style, and updates the fade state. It returns the state, where 4 means hidden
    * and 6 means waiting for a text texture.
    */
   @Override
   public int draw(XYInteger center, XYZ tile, XYFloat offset, float tilt, float scale, float rotation, float sinRotation, float cosRotation, float pixelScale, LabelCollisionMap collisionMap, ByteBuffer textureBuffer, FloatBuffer vertexBuffer, boolean canGenTexture, Label.IntegerRef textureQuota, LinkedHashMap textTextures, LinkedHashMap iconTextures, boolean unusedFlag) {
      int tileSize = MapConfig.tileSize;
      int centerX = center.x;
      int centerY = center.y;
      float screenCenterX = centerX;
      // Tile origin relative to the screen centre, shifted by half a tile. For example, tileSize
      // 256, centre x 540, zero offset and a label one tile to the right give originX = 540 + 256
      // - 128 = 668. Tile y runs opposite to screen y, hence tile.y - this.y below.
      float tileLeft = offset.x + screenCenterX + (this.x - tile.x) * tileSize;
      float halfTile = tileSize >> 1;
      float originX = tileLeft - halfTile;
      float screenCenterY = centerY;
      float originY = offset.y + screenCenterY + (tile.y - this.y) * tileSize - halfTile;
      // Labels from a tile of a different zoom than the one being drawn are hidden immediately.
      if (this.z != tile.z) {
         this.state = 4;
         return this.state;
      }

      int boundShrink;
      // Below zoom 9 the collision padding is halved, so labels can sit closer together.
      if (this.z < 9) {
         boundShrink = TK_LABEL_BOUND_SIZE >> 1;
      } else {
         boundShrink = 0;
      }

      if (this.rect == null) {
         this.rect = new ScreenRect();
      }

      float labelX = this.point.x + originX;
      float labelY = this.point.y + originY;
      float dx;
      // The offset from the screen centre is scaled by pixelScale before rotation; the collision
      // rect lives in that scaled, rotated space.
      if (pixelScale == 1.0F) {
         dx = labelX - screenCenterX;
      } else {
         dx = (labelX - screenCenterX) * pixelScale;
      }

      float dy;
      if (pixelScale == 1.0F) {
         dy = labelY - screenCenterY;
      } else {
         dy = (labelY - screenCenterY) * pixelScale;
      }

      // position on screen after rotating around the screen center
      float screenX = rotation == 0.0F ? screenCenterX + dx : screenCenterX + (cosRotation * dx - dy * sinRotation);
      float screenY = rotation == 0.0F ? dy + screenCenterY : dx * sinRotation + dy * cosRotation + screenCenterY;
      // A null text size means the text cannot be measured, so the label is hidden.
      XYFloat textSize = this.calcTextRectSize(this.name, this.fontSize, this.style, this.iconId, this.labelAutoSplitLine);
      if (textSize == null) {
         this.state = 4;
         return this.state;
      }

      int textWidth = (int)textSize.x;
      int textHeight = (int)textSize.y;
      if (this.style == 5 || this.style == 0 || this.style == 1) {
         // Padding is added only to the left and top of the centred text. For example, screenX
         // 100, textWidth 40 and padding 10 give left 70 and right 120.
         this.rect.left = (int)(screenX - (float)(textWidth >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.right = this.rect.left + textWidth + (TK_LABEL_BOUND_SIZE - boundShrink);
         this.rect.top = (int)(screenY - (float)(textHeight >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.bottom = this.rect.top + textHeight + (TK_LABEL_BOUND_SIZE - boundShrink);
         // Off-screen labels are hidden without touching the collision map.
         if (collisionMap.isOffScreen(this.rect)) {
            this.state = 4;
            return this.state;
         }

         // Placed labels claim their rect, so later labels in the same frame that overlap it will
         // fail.
         if (!collisionMap.intersects(this.rect)) {
            collisionMap.add(this.rect);
            // Unlike fadeAndDrawLabel, state 6 stays 6 through this block, and only the texture
            // check below turns it into a fade-in.
            if (this.state == 0 || this.state == 4) {
               this.fadingStartTime = (double)System.currentTimeMillis();
               this.state = 2;
               this.opacity = 0.1F;
            } else if (this.state != 1) {
               double now = (double)System.currentTimeMillis();
               if (this.state == 2) {
                  this.opacity += (float)(now - this.fadingStartTime) / 300.0F;
               } else if (this.state == 3) {
                  this.state = 2;
               }

               this.fadingStartTime = now;
               if (this.opacity > 1.0F) {
                  this.opacity = 1.0F;
                  this.state = 1;
               }
            }

            String key = this.getKey();
            MapTextures.Texture textTexture = (MapTextures.Texture)textTextures.get(key);
            // Without permission to create textures this frame, an uncached label waits in state
            // 6.
            if (textTexture == null && !canGenTexture) {
               this.state = 6;
               this.opacity = 0.0F;
               return this.state;
            }

            if (textTexture == null) {
               if (textureQuota.value <= 0) {
                  this.state = 6;
                  this.opacity = 0.0F;
                  return this.state;
               }

               textTexture = this.createTextTexture(key, textTextures);
               --textureQuota.value;
               if (textTexture == null) {
                  this.state = 6;
                  this.opacity = 0.0F;
                  return this.state;
               }
            }

            // Once the texture exists, a waiting label starts its fade-in from 0.1.
            if (this.state == 6) {
               this.fadingStartTime = (double)System.currentTimeMillis();
               this.state = 2;
               this.opacity = 0.1F;
            }

            // Drawing uses the unrotated map position labelX/labelY, while the collision rect uses
            // the rotated screen position.
            this.drawIconAndText(labelX, labelY, tilt, scale, rotation, pixelScale, textWidth, textHeight, null, textTexture, textureBuffer, vertexBuffer);
            return this.state;
         }

         // Collided labels that never appeared are hidden with no fade-out.
         if (this.state == 0 || this.state == 6) {
            this.state = 4;
            return this.state;
         }

         // The timer is restarted, so opacity is held this frame; the 0-or-below check covers a
         // fade-in that had not risen yet.
         if (this.state == 2) {
            this.state = 3;
            this.fadingStartTime = (double)System.currentTimeMillis();
            if (this.opacity <= 0.0F) {
               this.opacity = 0.0F;
               this.state = 4;
               return this.state;
            }

            String key = this.getKey();
            MapTextures.Texture iconTexture = this.createIconTexture(iconTextures);
            if (textTextures.containsKey(key)) {
               this.drawIconAndText(labelX, labelY, tilt, scale, rotation, pixelScale, textWidth, textHeight, iconTexture, (MapTextures.Texture)textTextures.get(key), textureBuffer, vertexBuffer);
               return this.state;
            }
         } else {
            // Same fade-out step as fadeAndDrawIcon: opacity drops by elapsed ms / 300, and the
            // label is hidden at 0.
            double now = (double)System.currentTimeMillis();
            if (this.state == 1) {
               this.fadingStartTime = now;
            }

            this.state = 3;
            this.opacity -= (float)(now - this.fadingStartTime) / 300.0F;
            this.fadingStartTime = now;
            if (this.opacity <= 0.0F) {
               this.opacity = 0.0F;
               this.state = 4;
               return this.state;
            }

            String key = this.getKey();
            if (textTextures.containsKey(key)) {
               this.drawIconAndText(labelX, labelY, tilt, scale, rotation, pixelScale, textWidth, textHeight, null, (MapTextures.Texture)textTextures.get(key), textureBuffer, vertexBuffer);
            }
         }
      } else if (this.style == 4) {
         // Subtraction binds tighter than the shift, so icon-only labels get a quarter of the
         // remaining padding.
         this.rect.left = (int)(screenX - (float)(this.iconSize.x >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink >> 2));
         this.rect.right = this.rect.left + this.iconSize.x + (TK_LABEL_BOUND_SIZE - boundShrink >> 2);
         this.rect.top = (int)(screenY - (float)(this.iconSize.y >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink >> 2));
         this.rect.bottom = this.rect.top + this.iconSize.y + (TK_LABEL_BOUND_SIZE - boundShrink >> 2);
         if (collisionMap.isOffScreen(this.rect)) {
            this.state = 4;
            return this.state;
         }

         // The helper's return value is not needed because it writes this.state, which is
         // returned.
         this.fadeAndDrawIcon(labelX, labelY, this.rect, tilt, scale, rotation, pixelScale, collisionMap, textureBuffer, vertexBuffer, iconTextures);
         return this.state;
      } else if (this.style == 2) {
         // Guards the icon size in case it was not set in the constructor.
         if (this.iconSize == null) {
            this.ensureIconSize();
         }

         // First attempt: text to the right of the icon. For example, screenX 100, icon width 20,
         // text width 40 and padding 10 give left 80 and right 150.
         this.rect.left = (int)(screenX - (float)(this.iconSize.x >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.right = this.rect.left + textWidth + this.iconSize.x + (TK_LABEL_BOUND_SIZE - boundShrink);
         this.rect.top = (int)(screenY - (float)(Math.max(this.iconSize.y, textHeight) >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.bottom = this.rect.top + Math.max(this.iconSize.y, textHeight) + (TK_LABEL_BOUND_SIZE - boundShrink);
         if (collisionMap.isOffScreen(this.rect)) {
            this.state = 4;
            return this.state;
         }

         // Any result other than 4 means the label was placed or is still fading, so the left-side
         // fallback is skipped.
         if (this.fadeAndDrawLabel(this.rect, labelX, labelY, textWidth, textHeight, tilt, scale, rotation, pixelScale, collisionMap, canGenTexture, textureQuota, textureBuffer, vertexBuffer, textTextures, iconTextures) != 4) {
            return this.state;
         }

         // text does not fit on the right, try it on the left of the icon
         this.rect.left = (int)(screenX - (float)(this.iconSize.x >> 1) - (float)textWidth - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.right = this.rect.left + textWidth + this.iconSize.x + (TK_LABEL_BOUND_SIZE - boundShrink);
         this.rect.top = (int)(screenY - (float)(Math.max(this.iconSize.y, textHeight) >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.bottom = this.rect.top + Math.max(this.iconSize.y, textHeight) + (TK_LABEL_BOUND_SIZE - boundShrink);
         if (collisionMap.isOffScreen(this.rect)) {
            this.state = 4;
            return this.state;
         }

         // Flipping style makes drawIconAndText lay the text on the left. If this attempt
         // succeeds, the flipped style is kept, so the next frame tries this side first.
         this.toggleIconSide();
         if (this.fadeAndDrawLabel(this.rect, labelX, labelY, textWidth, textHeight, tilt, scale, rotation, pixelScale, collisionMap, canGenTexture, textureQuota, textureBuffer, vertexBuffer, textTextures, iconTextures) != 4) {
            return this.state;
         }

         // Both sides failed, so the original style is restored.
         this.toggleIconSide();
      } else if (this.style == 3) {
         if (this.iconSize == null) {
            this.ensureIconSize();
         }

         // Style 3 mirrors style 2: text on the left first, then the right side as a fallback.
         this.rect.left = (int)(screenX - (float)(this.iconSize.x >> 1) - (float)textWidth - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.right = this.rect.left + textWidth + this.iconSize.x + (TK_LABEL_BOUND_SIZE - boundShrink);
         this.rect.top = (int)(screenY - (float)(Math.max(this.iconSize.y, textHeight) >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.bottom = this.rect.top + Math.max(this.iconSize.y, textHeight) + (TK_LABEL_BOUND_SIZE - boundShrink);
         if (collisionMap.isOffScreen(this.rect)) {
            this.state = 4;
            return this.state;
         }

         if (this.fadeAndDrawLabel(this.rect, labelX, labelY, textWidth, textHeight, tilt, scale, rotation, pixelScale, collisionMap, canGenTexture, textureQuota, textureBuffer, vertexBuffer, textTextures, iconTextures) != 4) {
            return this.state;
         }

         // text does not fit on the left, try it on the right of the icon
         this.rect.left = (int)(screenX - (float)(this.iconSize.x >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.right = this.rect.left + textWidth + this.iconSize.x + (TK_LABEL_BOUND_SIZE - boundShrink);
         this.rect.top = (int)(screenY - (float)(Math.max(this.iconSize.y, textHeight) >> 1) - (float)(TK_LABEL_BOUND_SIZE - boundShrink));
         this.rect.bottom = this.rect.top + Math.max(this.iconSize.y, textHeight) + (TK_LABEL_BOUND_SIZE - boundShrink);
         if (collisionMap.isOffScreen(this.rect)) {
            this.state = 4;
            return 4;
         }

         // Same flip-and-keep rule as for style 2, in the opposite direction.
         this.toggleIconSide();
         if (this.fadeAndDrawLabel(this.rect, labelX, labelY, textWidth, textHeight, tilt, scale, rotation, pixelScale, collisionMap, canGenTexture, textureQuota, textureBuffer, vertexBuffer, textTextures, iconTextures) != 4) {
            return this.state;
         }

         this.toggleIconSide();
      }

      // Reached by styles outside those handled, by a text label that collides while fading with
      // no cached texture, or after both sides failed; each returns the current state.
      return this.state;
   }

   /**
    * Draws the icon quad centred on the label point with the current opacity; the caller's matrix
    * is restored at the end.
    */
   private void drawIcon(float x, float y, float tilt, float scale, float rotation, float pixelScale, MapTextures.Texture iconTexture, ByteBuffer textureBuffer, FloatBuffer vertexBuffer) {
      GLES10.glPushMatrix();
      // Undoing pixelScale in the matrix and scaling coordinates up lets x be rounded in device
      // pixels. For example, x 10.3 at scale 2 becomes round(20.6) = 21, which lands at 10.5.
      if (pixelScale != 1.0F) {
         float inverseScale = 1.0F / pixelScale;
         GLES10.glScalef(inverseScale, inverseScale, 1.0F);
         x = (float)Math.round(x * pixelScale);
         y *= pixelScale;
      } else {
         x = (float)Math.round(x);
      }

      GLES10.glTranslatef(x, (float)Math.round(y), 0.0F);
      GLES10.glRotatef(-rotation, 0.0F, 0.0F, 1.0F);
      GLES10.glRotatef(-tilt, 1.0F, 0.0F, 0.0F);
      GLES10.glScalef(scale, scale, 1.0F);
      // All four colour channels are set to opacity, so colour and alpha fade together.
      GLES10.glColor4f(this.opacity, this.opacity, this.opacity, this.opacity);
      // The quad is centred using the bitmap size, but its extent uses the padded texture size, so
      // any padding falls to the right and below.
      float left = (float)(-(this.iconSize.x >> 1));
      float top = (float)(-(this.iconSize.y >> 1));
      GLES10.glBindTexture(3553, iconTexture.textureId);
      // Writes four corners (two floats each) in the order the four-vertex draw call consumes
      // them; textureBuffer is only rewound, so its contents must already be set up by the caller.
      vertexBuffer.clear();
      vertexBuffer.put(left);
      vertexBuffer.put(top);
      vertexBuffer.put(left);
      vertexBuffer.put(iconTexture.size.y + top);
      vertexBuffer.put(iconTexture.size.x + left);
      vertexBuffer.put(top);
      vertexBuffer.put(left + iconTexture.size.x);
      vertexBuffer.put(top + iconTexture.size.y);
      textureBuffer.position(0);
      vertexBuffer.position(0);
      GLES10.glDrawArrays(5, 0, 4);
      GLES10.glPopMatrix();
   }

   /**
    * Draws the text quad, plus the icon for styles 2 and 3, with the same pixel snapping and
    * transforms as drawIcon. For styles 2 and 3 the icon texture must not be null.
    */
   private void drawIconAndText(float x, float y, float tilt, float scale, float rotation, float pixelScale, int textWidth, int textHeight, MapTextures.Texture iconTexture, MapTextures.Texture textTexture, ByteBuffer textureBuffer, FloatBuffer vertexBuffer) {
      GLES10.glPushMatrix();
      if (pixelScale != 1.0F) {
         float inverseScale = 1.0F / pixelScale;
         GLES10.glScalef(inverseScale, inverseScale, 1.0F);
         x = (float)Math.round(x * pixelScale);
         y *= pixelScale;
      } else {
         x = (float)Math.round(x);
      }

      GLES10.glTranslatef(x, (float)Math.round(y), 0.0F);
      GLES10.glRotatef(-rotation, 0.0F, 0.0F, 1.0F);
      GLES10.glRotatef(-tilt, 1.0F, 0.0F, 0.0F);
      GLES10.glScalef(scale, scale, 1.0F);
      GLES10.glColor4f(this.opacity, this.opacity, this.opacity, this.opacity);
      float left;
      float top;
      // Styles 0, 1 and 5 draw text only, centred on the point; style 2 puts text right of the
      // icon, style 3 puts it left.
      if (this.style != 5 && this.style != 0 && this.style != 1) {
         if (this.style == 2) {
            // icon on the left, text on its right
            left = (float)(-this.iconSize.x >> 1);
            top = (float)(-this.iconSize.y >> 1);
            GLES10.glBindTexture(3553, iconTexture.textureId);
            vertexBuffer.clear();
            vertexBuffer.put(left);
            vertexBuffer.put(top);
            vertexBuffer.put(left);
            vertexBuffer.put(iconTexture.size.y + top);
            vertexBuffer.put(iconTexture.size.x + left);
            vertexBuffer.put(top);
            vertexBuffer.put(left + iconTexture.size.x);
            vertexBuffer.put(top + iconTexture.size.y);
            textureBuffer.position(0);
            vertexBuffer.position(0);
            GLES10.glDrawArrays(5, 0, 4);
            // Text starts at the icon's right edge and is centred vertically on textHeight.
            left = (float)(this.iconSize.x >> 1);
            top = (float)(-(textHeight >> 1));
            GLES10.glBindTexture(3553, textTexture.textureId);
            vertexBuffer.clear();
            vertexBuffer.put(left);
            vertexBuffer.put(top);
            vertexBuffer.put(left);
            vertexBuffer.put(textTexture.size.y + top);
            vertexBuffer.put(textTexture.size.x + left);
            vertexBuffer.put(top);
            vertexBuffer.put(left + textTexture.size.x);
            vertexBuffer.put(top + textTexture.size.y);
         } else if (this.style != 3) {
            GLES10.glPopMatrix();
            return;
         } else {
            // icon on the right, text on its left
            left = (float)(-(this.iconSize.x >> 1));
            top = (float)(-(this.iconSize.y >> 1));
            GLES10.glBindTexture(3553, iconTexture.textureId);
            vertexBuffer.clear();
            vertexBuffer.put(left);
            vertexBuffer.put(top);
            vertexBuffer.put(left);
            vertexBuffer.put(iconTexture.size.y + top);
            vertexBuffer.put(iconTexture.size.x + left);
            vertexBuffer.put(top);
            vertexBuffer.put(left + iconTexture.size.x);
            vertexBuffer.put(top + iconTexture.size.y);
            textureBuffer.position(0);
            vertexBuffer.position(0);
            GLES10.glDrawArrays(5, 0, 4);
            // The text quad ends at the icon's left edge, one textWidth to the left.
            left = (float)(-(this.iconSize.x >> 1) - textWidth);
            top = (float)(-(textHeight >> 1));
            GLES10.glBindTexture(3553, textTexture.textureId);
            vertexBuffer.clear();
            vertexBuffer.put(left);
            vertexBuffer.put(top);
            vertexBuffer.put(left);
            vertexBuffer.put(textTexture.size.y + top);
            vertexBuffer.put(textTexture.size.x + left);
            vertexBuffer.put(top);
            vertexBuffer.put(left + textTexture.size.x);
            vertexBuffer.put(top + textTexture.size.y);
         }
      } else {
         GLES10.glBindTexture(3553, textTexture.textureId);
         left = (float)(-(textWidth >> 1));
         top = (float)(-(textHeight >> 1));
         vertexBuffer.clear();
         vertexBuffer.put(left);
         vertexBuffer.put(top);
         vertexBuffer.put(left);
         vertexBuffer.put(textTexture.size.y + top);
         vertexBuffer.put(textTexture.size.x + left);
         vertexBuffer.put(top);
         vertexBuffer.put(left + textTexture.size.x);
         vertexBuffer.put(top + textTexture.size.y);
      }

      // Final draw of the text quad set up by whichever branch ran.
      textureBuffer.position(0);
      vertexBuffer.position(0);
      GLES10.glDrawArrays(5, 0, 4);
      GLES10.glPopMatrix();
   }

   /**
    * Fills iconSize only if it is missing, from the registered bitmap or a 2x2 placeholder.
    */
   private void ensureIconSize() {
      if (this.iconSize == null) {
         if (sBitmapList.get(this.iconId, null) != null) {
            Bitmap bitmap = (Bitmap)sBitmapList.get(this.iconId);
            this.iconSize = new XYInteger(bitmap.getWidth(), bitmap.getHeight());
         } else {
            this.iconSize = new XYInteger(2, 2);
         }

      }
   }

   /**
    * Returns the cached texture for iconId, or uploads a new one and caches it. A missing bitmap
    * still produces and caches a blank 2x2 texture.
    */
   private MapTextures.Texture createIconTexture(LinkedHashMap iconTextures) {
      MapTextures.Texture cached = (MapTextures.Texture)iconTextures.get(this.iconId);
      if (cached != null) {
         return cached;
      }

      // A new GL texture id is generated and bound before the upload, so the texture parameters
      // and the image apply to it.
      IntBuffer textureIds = IntBuffer.allocate(1);
      GLES10.glGenTextures(1, textureIds);
      int textureId = textureIds.get(0);
      GLES10.glBindTexture(3553, textureId);

      try {
         Bitmap bitmap = (Bitmap)sBitmapList.get(this.iconId);
         int width;
         int height;
         if (bitmap != null) {
            // Texture dimensions come from TextureUtil.nextPowerOfTwo of the bitmap size; the
            // bitmap is copied to the top-left of a blank ARGB bitmap of those dimensions.
            width = TextureUtil.nextPowerOfTwo(bitmap.getWidth());
            height = TextureUtil.nextPowerOfTwo(bitmap.getHeight());
         } else {
            width = 2;
            height = 2;
         }

         Bitmap textureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         if (bitmap != null) {
            (new Canvas(textureBitmap)).drawBitmap(bitmap, 0.0F, 0.0F, sBitmapPaint);
         }

         GLES10.glTexParameterf(3553, 10241, 9729.0F);
         GLES10.glTexParameterf(3553, 10240, 9729.0F);
         GLES10.glTexParameterf(3553, 10242, 33071.0F);
         GLES10.glTexParameterf(3553, 10243, 33071.0F);
         GLUtils.texImage2D(3553, 0, textureBitmap, 0);
         MapTextures.Texture texture = new MapTextures.Texture();
         texture.textureId = textureId;
         texture.size.x = width;
         texture.size.y = height;
         // Records the original bitmap size, not the padded one, when none was measured yet.
         if (this.iconSize == null) {
            if (bitmap != null) {
               this.iconSize = new XYInteger(bitmap.getWidth(), bitmap.getHeight());
            } else {
               this.iconSize = new XYInteger(2, 2);
            }
         }

         iconTextures.put(this.iconId, texture);
         return texture;
      } catch (Exception e) {
         IntBuffer deleteIds = IntBuffer.allocate(1);
         deleteIds.clear();
         deleteIds.put(0, textureId);
         deleteIds.position(0);
         GLES10.glDeleteTextures(1, deleteIds);
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Renders the label text to a bitmap and uploads it as a new texture under key. It does not
    * check the cache, so callers check first to avoid duplicate textures.
    */
   private MapTextures.Texture createTextTexture(String key, LinkedHashMap textTextures) {
      IntBuffer textureIds = IntBuffer.allocate(1);
      GLES10.glGenTextures(1, textureIds);
      int textureId = textureIds.get(0);
      GLES10.glBindTexture(3553, textureId);

      try {
         Bitmap textBitmap = getTextBitmap(this.style, this.name, this.iconId, this.fontSize, this.color, this.fontStrokeWidth, this.bgColor, this.labelAutoSplitLine);
         int width = textBitmap.getWidth();
         int height = textBitmap.getHeight();
         GLES10.glTexParameterf(3553, 10241, 9729.0F);
         GLES10.glTexParameterf(3553, 10240, 9729.0F);
         GLES10.glTexParameterf(3553, 10242, 33071.0F);
         GLES10.glTexParameterf(3553, 10243, 33071.0F);
         GLUtils.texImage2D(3553, 0, textBitmap, 0);
         MapTextures.Texture texture = new MapTextures.Texture();
         // The recorded size comes from nextPowerOfTwo of the bitmap dimensions, while the bitmap
         // itself is uploaded at its own size.
         texture.size.x = TextureUtil.nextPowerOfTwo(width);
         texture.size.y = TextureUtil.nextPowerOfTwo(height);
         texture.textureId = textureId;
         // The texture is cached only after a successful upload.
         textTextures.put(key, texture);
         return texture;
      } catch (Exception e) {
         LogUtil.log("Label", "gen texture catch exception: " + e);
         textureIds.clear();
         textureIds.put(0, textureId);
         textureIds.position(0);
         GLES10.glDeleteTextures(1, textureIds);
         return null;
      }
   }

   /**
    * Swaps between styles 2 and 3 and leaves other styles alone, so two calls restore the original
    * style.
    */
   private void toggleIconSide() {
      if (this.style == 2) {
         this.style = 3;
      } else if (this.style == 3) {
         this.style = 2;
      }

   }

   static {
      // Runs the constructor once when the class is initialised, with an empty name and a null
      // point; style 0 skips the icon lookup.
      new SingleRectLabel("", 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 0);
   }
}
