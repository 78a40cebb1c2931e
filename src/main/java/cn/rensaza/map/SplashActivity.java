/*
 * Splash screen that checks three runtime permissions and asks for any missing ones behind an
 * explanatory dialog. Once all are granted, it sets up TigerMapSDK and a process-wide crash
 * handler, then opens MainActivity after a short delay. onCreate builds the presenter and starts
 * the check. A permission result finishes the activity on any denial and otherwise continues to
 * initSDK. onClearCache, a View callback, stores a flag through SPUtils and goes straight to the
 * delayed MainActivity launch without running initSDK.
 */
package cn.rensaza.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.rensaza.TigerMapSDK;
import cn.rensaza.map.contract.SplashContract;
import cn.rensaza.map.presenter.SplashPresenter;
import cn.rensaza.map.util.SPUtils;
import cn.rensaza.map.util.Settings;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SplashActivity extends AppCompatActivity implements SplashContract.View {

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Matches the requestPermissions call to its case in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 0x194;
    /**
     * checkPermissions reads these by index 0 to 2, so this order must stay in step with it.
     */
    private static final String[] perms = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private Handler mHandler;

    private SplashContract.Presenter mPresenter;

    // 保存系统默认的 UncaughtException 处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Inner class so it can read the activity's mDefaultHandler, which initSDK saves before
     * installing this handler.
     */
    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        private Context mContext;

        private CrashHandler(Context context) {
            mContext = context;
        }

        public void uncaughtException(Thread thread, Throwable ex) {
            // handleException returns false on every path, so the saved default handler runs
            // whenever one exists; the process is killed only when none was saved.
            if (!handleException(ex) && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }

        private boolean handleException(Throwable ex) {
            if (ex == null) {
                return false;
            }

            ex.printStackTrace();
            // The stack trace goes to a file only when storage permission is held; the millisecond
            // timestamp gives each crash its own file under external storage.
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                String errorLogPath = Environment.getExternalStorageDirectory() + "/TDT_zhejiang/errorlog_" + System.currentTimeMillis() + ".txt";
                try {
                    PrintWriter writer = new PrintWriter(new FileOutputStream(errorLogPath));
                    ex.printStackTrace(writer);
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvp_activity_splash);
        // 创建Presenter，同时把View和Presenter两者建立起来
        mPresenter = new SplashPresenter(Injection.provideRepository(getApplicationContext()),
                this, Injection.provideSchedulerProvider());
        // 检查是否授权
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Any denial finishes the splash. An empty result array, which Android sends when
                // the request is interrupted, leaves the activity open with nothing scheduled.
                if (grantResults.length > 0) {
                    boolean ret = true;
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            ret = false;
                            break;
                        }
                    }
                    if (!ret) {
                        finish();
                        return;
                    }
                    // SDK 初始化
                    initSDK();
                    return;
                }
                break;
        }
    }

    @Override
    public void onClearCache() {
        // 保存信息
        SPUtils.getInstance(this).put("clear_cache2.5.4", true);
        toMainActivity();
    }

    private void checkPermissions() {
        boolean permissionChecked1 = false;
        boolean permissionChecked2 = false;
        boolean permissionChecked3 = false;
        int permissionCheck;
        permissionCheck = ContextCompat.checkSelfPermission(this, perms[0]);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//检查是否有定位权限
            permissionChecked1 = true;
        }
        permissionCheck = ContextCompat.checkSelfPermission(this, perms[1]);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//检查是否有读写权限
            permissionChecked2 = true;
        }
        permissionCheck = ContextCompat.checkSelfPermission(this, perms[2]);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//检查是否有运营商权限
            permissionChecked3 = true;
        }
        // All three permissions are requested together even if only one is missing, and the
        // request starts only from the dialog's OK button.
        if (permissionChecked1 || permissionChecked2 || permissionChecked3) {//如果没有权限则去申请权限
            String message = getString(R.string.app_permissions_request);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(SplashActivity.this, perms, REQUEST_CODE_ASK_PERMISSIONS);
                }
            };
            AlertDialog dialog = builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).show();
        } else {// 有权限则直接进行SDK初始化
            initSDK();
        }
    }

    private void initSDK() {
        int versionCode = 0;
        try {
            // If the package lookup fails, versionCode stays 0, so the version string passed to
            // setVersion starts with 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 设置SDK版本号
        TigerMapSDK.setVersion(versionCode + "201903250");
        // 设置显示样式
        TigerMapSDK.setMapOption(Settings.getInstance(SplashActivity.this).getMapOption(SplashActivity.this));
        // SDK 应用初始化
        TigerMapSDK.initialize(this.getApplication());

        // 捕捉异常
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default is saved just before so CrashHandler can forward to it. Because
        // this runs after TigerMapSDK.initialize, a crash during SDK setup does not reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.getApplicationContext()));

        // 启动第一个 Activity
        toMainActivity();
    }

    private void toMainActivity() {
        // The Handler is bound to the calling thread's looper. The runnable opens MainActivity
        // after 1200 ms and finishes the splash so Back does not return to it.
        mHandler = new Handler();
        Runnable r = new Runnable() {

            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }

        };
        mHandler.postDelayed(r, 1200);// 打开定时器，执行操作

    }

    /**
     * Empty: onCreate assigns the presenter directly.
     */
    @Override
    public void setPresenter(SplashContract.Presenter presenter) {

    }

}
