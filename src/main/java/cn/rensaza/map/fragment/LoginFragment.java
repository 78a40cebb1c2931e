/*
 * Shows a login form for a topic passed as an argument, then opens the inspection screen once
 * login succeeds. LOGIN_MAP turns the topic into the two SPUtils keys where the username and
 * password are kept. Saved values fill the form and trigger login at once. The presenter reports
 * back through onLoginResult, which saves the values and swaps in XunJianFragment. The progress
 * dialog and presenter are created in onAttach, before onCreateView may start a login.
 */
package cn.rensaza.map.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.LoginContract;
import cn.rensaza.map.presenter.LoginPresenter;
import cn.rensaza.map.util.SPUtils;
import cn.rensaza.map.widget.ProgressDialog;

/**
 * 登录
 */

public class LoginFragment extends Fragment implements LoginContract.View {
    private static final String TAG = "LoginFragment";
    /**
     * LOGIN_TITLE 登录的主题 （必传）
     */
    private static final String ARGUMENT_LOGIN_TOPIC = "LOGIN_TITLE";

    /**
     * Maps a topic to a pair of preference keys: element 0 holds the username and element 1 the
     * password. The static block registers one topic.
     */
    private static ArrayMap<String, String[]> LOGIN_MAP = new ArrayMap<>();


    static {
        LOGIN_MAP.put("省市县巡检系统", new String[]{"xunjian_username", "xunjian_password"});
    }

    private LoginPresenter mPresenter;
    private String mLoginTopic;

    private ProgressDialog mLoadingDialog;

    /**
     * The title passed here must be a key of LOGIN_MAP, since onCreateView indexes the looked-up
     * array directly.
     */
    public static LoginFragment getInstance(String title){
        LoginFragment loginFragment = new LoginFragment();
        Bundle argument = new Bundle();
        argument.putString(ARGUMENT_LOGIN_TOPIC, title);
        loginFragment.setArguments(argument);
        return loginFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cancelling the progress dialog drops the presenter's pending subscription, so a
        // cancelled login never reaches onLoginResult.
        mLoadingDialog = new ProgressDialog(getContext(), "正在登录", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.disSubscribe();
            }
        });
        // The presenter is created before any view exists, so an automatic login from onCreateView
        // can use it.
        setPresenter(
                new LoginPresenter(
                    Injection.provideRepository(getContext()),
                    LoginFragment.this,
                    Injection.provideSchedulerProvider()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_login, container, false);

        TextView textViewTitle = (TextView) root.findViewById(R.id.login_title);
        textViewTitle.setVisibility(View.GONE);
        final EditText usernameV = (EditText) root.findViewById(R.id.login_user);
        final EditText passwordV = (EditText) root.findViewById(R.id.login_password);
        TextView loginButton = (TextView) root.findViewById(R.id.login_action);

        // The topic is read from the arguments, so the fragment must be created through
        // getInstance.
        mLoginTopic = getArguments().getString(ARGUMENT_LOGIN_TOPIC);
        String username = SPUtils.getInstance(getActivity()).getString(LOGIN_MAP.get(mLoginTopic)[0]);
        String password = SPUtils.getInstance(getActivity()).getString(LOGIN_MAP.get(mLoginTopic)[1]);

        // Automatic login runs only when both saved values are non-empty. Otherwise the user must
        // press the button, which rejects empty fields with a toast.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            usernameV.setText(username);
            passwordV.setText(password);
            login(username, password);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = String.valueOf(usernameV.getText());
                String password = String.valueOf(passwordV.getText());
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), "账号密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    login(username, password);
                }

            }
        });


        return root;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any running login, so no result arrives after the fragment is
        // paused.
        mPresenter.disSubscribe();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = (LoginPresenter) presenter;
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }


    @Override
    public void onLoginResult(boolean succeed, String username, String password) {
        // The dialog is dismissed for both outcomes. A failed login only closes it and leaves the
        // form for another try.
        mLoadingDialog.dismiss();
        if (succeed) {
            // 保存用户名密码
            SPUtils.getInstance(getContext()).put(LOGIN_MAP.get(mLoginTopic)[0], username);
            // The username and password are written under the topic's keys, so the next visit logs
            // in without input.
            SPUtils.getInstance(getContext()).put(LOGIN_MAP.get(mLoginTopic)[1], password);

            // 切换fragment
            getFragmentManager().popBackStack();
            // The login entry is popped first, so back from the inspection screen skips the login
            // screen.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_body, new XunJianFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Shows the progress dialog before asking the presenter, and onLoginResult dismisses it.
     */
    private void login(String username, String password) {
        mLoadingDialog.show();
        mPresenter.loginXunJian(username, password);
    }


}
