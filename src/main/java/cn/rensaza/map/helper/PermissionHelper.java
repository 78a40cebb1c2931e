/*
 * Tracks whether three runtime permissions are granted and decides whether the caller may proceed,
 * should request the missing ones, or should send the user to system settings. The constructor
 * builds one status record per permission and reads its current state. permissionCheck refreshes
 * that state, then either reports success, hands the description of a permission marked
 * no-longer-show to the registered handler, or requests every other missing permission at once.
 * updateNoLongerShow sets that flag, which changes how later checks treat the permission.
 * getInstance shares one lazily created helper built on the application context.
 */
package cn.rensaza.map.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.widget.CustomDialog;

public class PermissionHelper {
    /**
     * Passed to requestPermissions so the activity's result callback can match this request.
     */
    public static final int PERMISSION_REQUEST_CODE = 0;

    static final String[] PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Parallel to PERMISSION by index: the constructor reads both arrays with the same index, so
     * they must stay the same length.
     */
    static final String[] PERMISSION_DESCRIPTION = {"定位", "手机状态", "存储"};

    public class PermissionStatus {
        boolean bGranted;//是否授权
        /**
         * Set only by updateNoLongerShow and never cleared here; it matters only while the
         * permission is still not granted.
         */
        boolean bNoLongerShow;
        String permission;
        String permissionDescription;
    }

    static PermissionHelper g_permissonHelper;
    private PermissionStatus[] mStatus;
    private final Context context;
    private CustomDialog mPermissionDialog = null;

    private PermissionHandler mCallback;

    public PermissionHelper(Context context) {
        this.context = context;

        mStatus = new PermissionStatus[PERMISSION.length];
        for (int i = 0; i < mStatus.length; ++i) {
            mStatus[i] = new PermissionStatus();
            mStatus[i].bGranted = false;
            mStatus[i].bNoLongerShow = false;//用于指引去系统设置界面
            mStatus[i].permission = PERMISSION[i];
            mStatus[i].permissionDescription = PERMISSION_DESCRIPTION[i];
        }
        // Gives bGranted the real system state before any caller reads it.
        updatePermission();
    }

    private void updatePermission() {
        for (PermissionHelper.PermissionStatus status : mStatus) {
            if (isLackPermission(status.permission)) {
                status.bGranted = false;
            } else {
                status.bGranted = true;
            }
        }
    }

    /**
     * Matches by exact string, so an unlisted permission changes nothing; a null argument throws
     * NullPointerException from equals.
     */
    public void updateNoLongerShow(String permission){
        for (PermissionHelper.PermissionStatus status : mStatus) {
            if (permission.equals(status.permission)) {
                status.bNoLongerShow = true;
            }
        }
    }

    private boolean isLackPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking; any other result is treated as granted.
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_DENIED;
    }

    public boolean bAllGranted() {
        // Re-reads system state on every call, so the answer never rests on flags from an earlier
        // check.
        updatePermission();

        for (PermissionHelper.PermissionStatus status : mStatus) {
            if (status.bGranted == false)
                return false;
        }

        return true;
    }

    public boolean permissionCheck(Activity activity) {
        // Android 6.0 以下，不进行动态权限检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 如果缺少权限，检查哪些权限缺失，并向用户申请
        if (bAllGranted()) {
            return true;
        }
        // The first flagged missing permission wins and nothing is requested. If location is
        // missing and flagged while storage is missing but unflagged, the handler gets "定位" and
        // storage is not requested.
        for (PermissionHelper.PermissionStatus status : mStatus) {
            if (status.bGranted == false && status.bNoLongerShow == true) {
                // With no handler set, this case just returns false.
                if (mCallback != null) {
                    mCallback.showGoSetting(status.permissionDescription);
                }
                return false;
            }
        }

        int iMissCnt = 0;
        for (PermissionHelper.PermissionStatus status : mStatus) {
            if (status.bGranted == false && status.bNoLongerShow == false) {
                iMissCnt++;
            }
        }

        if (iMissCnt == 0)
            return false;

        // Counted first so the array is exactly sized. If phone state and storage are missing, it
        // holds those two in declaration order.
        String permissions[] = new String[iMissCnt];

        int iPermissionCnt = 0;
        for (PermissionHelper.PermissionStatus status : mStatus) {
            if (status.bGranted == false && status.bNoLongerShow == false) {
                permissions[iPermissionCnt] = status.permission;
                iPermissionCnt++;

            }
        }

        ActivityCompat.requestPermissions(activity, permissions,
                PERMISSION_REQUEST_CODE);
        // The user's answer arrives later through the activity's permission-result callback, so
        // this call cannot yet report success.
        return false;
    }

    public interface PermissionHandler {
        void showGoSetting(String msg);
    }

    public void setmCallback(PermissionHandler handler) {
        this.mCallback = handler;
    }

    public static PermissionHelper getInstance() {
        if (g_permissonHelper == null) {
            // Uses the application context, so the shared helper is not tied to any single
            // activity.
            g_permissonHelper = new PermissionHelper(GlobalUtil.getContext().getApplicationContext());
        }

        return g_permissonHelper;
    }
}
