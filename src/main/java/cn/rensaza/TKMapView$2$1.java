/*
 * Runnable that shows a non-cancelable alert reporting failed SDK authorization; its single button
 * uses TKMapView$2$1$1, which ends the process.
 */
package cn.rensaza;

import android.app.AlertDialog;
import android.content.Context;

class TKMapView$2$1 implements Runnable {
	private final Context context;
	TKMapView$2$1(TKMapView$2 outer, Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		AlertDialog dialog = new AlertDialog.Builder(
				context)
				.setTitle("提示！")
				.setMessage("SDK授权未通过")
				.setCancelable(false)
				.setPositiveButton(
						"确定",
						new TKMapView$2$1$1(this)).create();
		//显示对话框
		dialog.show();
	}
}
