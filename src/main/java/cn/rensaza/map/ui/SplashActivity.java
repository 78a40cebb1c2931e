/*
 * Startup gate that asks the user to agree to the terms and privacy policy before MainActivity
 * opens. Consent is kept in default shared preferences and reported to the AMap services SDK
 * through ServiceSettings. The last launch date is also stored there. The consent screen is
 * skipped only when consent was stored and that date is under 8 days old. Otherwise the screen is
 * shown, and agreeing stores consent and opens the map. Declining opens a dialog that either
 * stores consent or clears it and closes.
 */
package cn.rensaza.map.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.rensaza.map.R;

import com.amap.api.services.core.ServiceSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class SplashActivity extends AppCompatActivity {
    /**
     * Kept as a field so the "重新查看条款" view inside the dialog can dismiss it. It is assigned on
     * each call to showAlertDialog.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_splash);
        // The SDK is told the privacy notice is shown. Agreement mirrors the stored flag, which is
        // false on first launch, until a button updates it.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_displayed_permission_warning2", false));

        TextView textView = findViewById(R.id.textContent);
        SpannableString spannableString = new SpannableString("《服务条款》和《隐私权政策》，我们将按照政策和协议内容为您提供服务。我们会收集您的位置等信息，为您提供有关的服务协议，您可以在系统设置中关闭授权，但会影响部分功能的是用。特向您说明如下：");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, PdfActivity.class);
                intent.putExtra("title","服务条款");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2= new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, PdfActivity.class);
                intent.putExtra("title","隐私权政策");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The span ranges come from prefix lengths. The terms link covers 0 to 6, and the privacy
        // link covers 7 ("《服务条款》和") to 14, which skips the joining character.
        spannableString.setSpan(clickableSpan1, 0, "《服务条款》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, "《服务条款》和".length(), "《服务条款》和《隐私权政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3277FF"));
        spannableString.setSpan(foregroundColorSpan, 0, "《服务条款》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#3277FF"));
        spannableString.setSpan(foregroundColorSpan2, "《服务条款》和".length(), "《服务条款》和《隐私权政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes taps on a ClickableSpan reach onClick. A transparent
        // highlight hides the tap background.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.append(spannableString);
        View root = findViewById(R.id.root);

        //是否显示过
        boolean falg = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_displayed_permission_warning2", false);
        // The previous launch date must be read before savePrivacyTime overwrites it with today.
        // If the order were swapped, day would always be 0.
        String time = PreferenceManager.getDefaultSharedPreferences(this).getString("has_read_permission_warning_time", "");
        savePrivacyTime();
        int day = 0;
        // On first launch the stored value is the empty default, so day stays 0 and only the
        // consent flag decides.
        if(!time.equals("")){
            day = dDay(time);
        }


        // Example: with consent stored and the last launch 8 days ago, day is 8, so the consent
        // screen appears again. Each launch resets the stored date.
        if (falg && day < 8) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            root.setVisibility(View.VISIBLE);
            findViewById(R.id.enter_map).setOnClickListener(v -> {
                // Stores consent and tells the SDK before opening the map. Finishing removes the
                // splash screen from the back stack.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("has_displayed_permission_warning2", true).apply();
                ServiceSettings.updatePrivacyAgree(this, true);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            });

            findViewById(R.id.exit_map).setOnClickListener(v -> {
                showAlertDialog();
            });
        }
    }

    /**
     * Stores today as a "yyyyMMdd" string, the same format dDay parses.
     */
    public void savePrivacyTime(){
        Date date = new Date();
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
        String time = dateformat1.format(date);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("has_read_permission_warning_time", time).apply();
    }

    /**
     * Returns the whole days from beginTime to today. Today is formatted and then re-parsed, so
     * both values fall at midnight. Example: a date 3 days back gives 3.
     */
    public int dDay(String beginTime) {
        Date date = new Date();
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
        String time = dateformat1.format(date);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        Date date1 = null;
        try {
            date1 = dateformat.parse(beginTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2  = null;
        try {
            date2 = dateformat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar gc1 = new GregorianCalendar();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc1.setTime(date1);
        gc2.setTime(date2);
        // The millisecond difference is divided by 86,400,000, the number of milliseconds in one
        // day. Integer division drops any remainder.
        int d = (int) ((gc2.getTimeInMillis() - gc1.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        return d;
    }

    /**
     * Confirmation shown when the user taps exit. It has a custom bold title and a centred link
     * that dismisses the dialog back to the terms screen.
     */
    private void showAlertDialog() {
        //设置对话框标题样式
        TextView title1 = new TextView(this);
        title1.setText("您需要同意协议\n" + "才能体验完整功能哦");
        title1.setPadding(10, 30, 10, 10);   // 设置偏移
        title1.setGravity(Gravity.CENTER);   //设置居中
        title1.setTextSize(20);
        title1.setTextColor(Color.parseColor("#000000"));
        title1.setTypeface(Typeface.DEFAULT_BOLD);

        TextView none = new TextView(this);
        none.setText("< 重新查看条款");
        none.setPadding(10, 30, 10, 10);
        none.setGravity(Gravity.CENTER);
        none.setTextSize(16);
        none.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The positive button repeats the enter_map behaviour. Any other button clears the stored
        // consent, withdraws SDK agreement and closes the activity.
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("has_displayed_permission_warning2", true).apply();
                    ServiceSettings.updatePrivacyAgree(SplashActivity.this, true);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("has_displayed_permission_warning2", false).apply();
                    ServiceSettings.updatePrivacyAgree(SplashActivity.this, false);
                    finish();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title1);
        builder.setView(none);
        // When cancelable, back or an outside tap simply dismisses the dialog, the same as the
        // review link.
        builder.setCancelable(true);
        builder.setPositiveButton("同意并继续", dialogOnclicListener);
        builder.setNegativeButton("退出应用", dialogOnclicListener);
        dialog = builder.create();
        dialog.show();
        // getButton only returns the buttons after show(), so the colours and typeface are set
        // here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3277FF")); // 同意并继续变色
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD); // 同意并继续变粗
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#949494")); // 退出应用变色
    }
}
