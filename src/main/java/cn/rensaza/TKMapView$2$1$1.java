/*
 * Handles the dialog button by ending the app: it kills the current process, then calls
 * System.exit.
 */
package cn.rensaza;

import android.content.DialogInterface;
import android.os.Process;

class TKMapView$2$1$1 implements DialogInterface.OnClickListener {

	TKMapView$2$1$1(TKMapView$2$1 outer) {
	}

	@Override
	public void onClick(
			DialogInterface dialog,
			int which) {
		Process.killProcess(Process
				.myPid());
		System.exit(10);
	}

}
