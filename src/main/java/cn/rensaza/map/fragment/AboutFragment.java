/*
 * Builds the about screen. It shows the installed version and the release time read from the
 * manifest's application meta-data, two links that open web pages, and a button that copies a
 * public account name to the clipboard and confirms with a toast. The host activity is captured as
 * the context in onCreate, and onCreateView and the click handlers all use it afterwards.
 */
package cn.rensaza.map.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.map.R;
import cn.rensaza.map.util.Utils;

public class AboutFragment extends Fragment {
    public static final String FRAGMENT_STACK = "about_app";
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the context is already set when the layout is
        // inflated.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragmet_about, container, false);
        TextView tv = (TextView) view.findViewById(R.id.curr_version);
        // The installed version fills the placeholder in the local_version string resource.
        tv.setText(getString(R.string.local_version, Utils.getAppInstalledVersion(context)));

        PackageManager pm = context.getPackageManager();
        try {
            // GET_META_DATA is required, because without it the metaData bundle is not filled in.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, and concatenating with "" turns
            // that into the text "null" rather than leaving the value null.
            String releaseTime = "" + appInfo.metaData.getString("RELEASE_TIME");
            tv = (TextView) view.findViewById(R.id.upgrade_date);
            tv.setText(getString(R.string.upgrade_date, releaseTime));
        } catch (PackageManager.NameNotFoundException e) {
            // When this exception is caught, the upgrade date view keeps whatever text the layout
            // gives it.
            e.printStackTrace();
        }

        view.findViewById(R.id.website_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http URI lets the system pick an app that can open the page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.mapsite.example"));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.website_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.bureau.example"));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.we_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is only the clip's label, and the second is the text that
                // gets pasted.
                ClipData clipData = ClipData.newPlainText(getString(R.string.wechat),
                        getString(R.string.wechat_public));
                clipboard.setPrimaryClip(clipData);
                // The toast is the only sign to the user that the copy happened.
                Toast.makeText(context, getString(R.string.mvp_clip_board_toast), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        return view;
    }
}
