/*
 * Bitmap paired with a display size and an anchor offset, both XYInteger. The one-argument
 * constructor uses size 20x30 anchored at 10,15. equals and hashCode both use the same three
 * fields.
 */
package cn.rensaza;

import android.graphics.Bitmap;

import cn.rensaza.support.XYInteger;

public class Icon {

	private Bitmap image;
	private XYInteger size;
	private XYInteger offset;

	public Icon(Bitmap image) {
		this(image, new XYInteger(20, 30), new XYInteger(10, 15));
	}

	public Icon(Bitmap image, XYInteger size, XYInteger offset) {
		setImage(image);
		this.size = size;
		this.offset = offset;
	}

	/**
	 * The bitmap is shared while size and offset get fresh XYInteger objects.
	 */
	public Icon clone() {
		return new Icon(image, new XYInteger(size.x, size.y), new XYInteger(
				offset.x, offset.y));
	}

	public boolean equals(Object e) {
		if (e == null)
			return false;
		if (!(e instanceof Icon))
			return false;
		Icon i = (Icon) e;
		// The bitmap is compared by reference, so two separate decodes of one resource are not
		// equal.
		return image == i.image && size.equals(i.size)
				&& offset.equals(i.offset);
	}

	public Bitmap getImage() {
		return image;
	}

	public XYInteger getOffset() {
		return offset;
	}

	public XYInteger getSize() {
		return size;
	}

	public int hashCode() {
		int answer = 265;
		answer = (answer + (size != null ? size.hashCode() : 0)) * 53;
		answer = (answer + (offset != null ? offset.hashCode() : 0)) * 53;
		answer = (answer + (image != null ? image.hashCode() : 0));
		return answer;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setOffset(XYInteger offset) {
		this.offset = offset;
	}

	public void setSize(XYInteger size) {
		this.size = size;
	}
}
