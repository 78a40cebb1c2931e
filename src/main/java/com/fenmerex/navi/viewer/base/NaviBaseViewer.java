package com.fenmerex.navi.viewer.base;

import android.content.Intent;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * A page viewer that MainActivity hands activity and permission results to.
 */
public abstract class NaviBaseViewer extends BaseViewer {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
