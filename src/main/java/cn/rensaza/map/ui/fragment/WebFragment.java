/*
 * Shows a web page with a title bar inside a fragment. newInstance stores the title and URL in the
 * argument bundle, and initView reads them back once the views are bound. initView then sets the
 * title, enables JavaScript and loads the URL. The exit button pops the fragment manager's back
 * stack. The register, observe and unregister hooks do nothing, and the view model is built on the
 * GeneralRepository instance.
 */
package cn.rensaza.map.ui.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.ui.data.source.GeneralRepository;
import cn.rensaza.map.ui.viewmodel.WebViewModel;
import cn.rensaza.map.util.SystemUtils;

public class WebFragment extends AbsLifecycleFragment<WebViewModel> {
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.exit)
    ImageView mExitView;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Values go into the argument bundle so they are still there when the framework recreates the
     * fragment. The keys webTitle and webUrl must match the ones initView reads.
     */
    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("webTitle", title);
        args.putString("webUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    // Must stay public so the framework can recreate the fragment
    public WebFragment() {}

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        // Adds the status bar height to the existing top padding instead of replacing it. With 8px
        // of layout padding and a 24px status bar, the top padding becomes 32px, so the bar's
        // content sits below the status bar.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()),
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        String title = getArguments().getString("webTitle");
        String url = getArguments().getString("webUrl");
        mTitleView.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mExitView.setOnClickListener(v -> getFragmentManager().popBackStack());
    }

    @Override
    protected void registerComponent() {

    }

    @Override
    protected void dataObserve() {

    }

    @Override
    protected void unregisterComponent() {

    }

    @Override
    protected WebViewModel createViewModel() {
        return new WebViewModel(GeneralRepository.getInstance());
    }

}
