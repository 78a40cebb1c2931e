/*
 * Shows the about screen: the app version, the release time taken from manifest meta-data, and
 * three entries that either open a site or copy a name to the clipboard. initView pads the title
 * bar and wires every clickable view to onClick, which switches on the view id. The lifecycle
 * hooks required by AbsLifecycleFragment are left empty.
 */
package cn.rensaza.map.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.data.source.GeneralRepository;
import cn.rensaza.map.ui.viewmodel.AboutViewModel;
import cn.rensaza.map.util.SystemUtils;

public class AboutFragment extends AbsLifecycleFragment<AboutViewModel> implements View.OnClickListener {

    private final static String TAG = AboutFragment.class.getSimpleName();

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.exit)
    ImageView mExitView;

    @BindView(R.id.version)
    TextView mVersionView;  //版本号
    @BindView(R.id.date)
    TextView mDateView;  //发布时间

    @BindView(R.id.tdt_website) // 天地图
    TextView mTdtWebsiteView;
    @BindView(R.id.zrzyt_website)
    TextView mZrzytWebsiteView;
    @BindView(R.id.vx_website)       //微信公众号
    TextView mVxWebsiteView;

    @Override
    protected void initView() {
        // Adds the status bar height to the existing top padding so the title bar content sits
        // below the status bar; the other three paddings are kept.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());

        // For example, an app version of "1.2.0" is shown as "当前版本：V1.2.0".
        mVersionView.setText(String.format("当前版本：V%s", SystemUtils.getAppVersion(getContext())));    //版本号

        try {
            PackageManager packageManager = getContext().getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled, and RELEASE_TIME
            // is read from the application's manifest meta-data.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            String time = "" + applicationInfo.metaData.getString("RELEASE_TIME");
            mDateView.setText(String.format("发布时间：%s", time));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mExitView.setOnClickListener(this);
        mTdtWebsiteView.setOnClickListener(this);
        mZrzytWebsiteView.setOnClickListener(this);
        mVxWebsiteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every listener set in initView points here.
        switch (v.getId()) {
            case R.id.exit :
                getActivity().onBackPressed();
                break;
            // Both website entries open their address with an ACTION_VIEW intent, leaving the
            // choice of app to the system.
            case R.id.tdt_website : {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://zhejiang.tianditu.gov.cn"));
                startActivity(intent);
            }
            break;
            case R.id.zrzyt_website :{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://zrzyt.zj.gov.cn"));
                startActivity(intent);
            }
            break;
            case R.id.vx_website :{
                // Puts a plain-text clip labelled 微信公众号 on the system clipboard, replacing
                // whatever was there, then confirms with a short toast.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("微信公众号", "天地图浙江");
                cmb.setPrimaryClip(clip);
                Toast.makeText(getContext(), getString(R.string.clip_board_toast), Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_about;
    }

    /**
     * This screen has no components to register here or to release in unregisterComponent.
     */
    @Override
    protected void registerComponent() {

    }

    @Override
    protected void unregisterComponent() {

    }

    @Override
    protected AboutViewModel createViewModel() {
        // The view model comes from ViewModelProviders scoped to this fragment, built by a factory
        // over the shared GeneralRepository instance.
        return ViewModelProviders.of(this, ViewModelFactory.factory(GeneralRepository.getInstance())).get(AboutViewModel.class);
    }

    @Override
    protected void dataObserve() {

    }
}
