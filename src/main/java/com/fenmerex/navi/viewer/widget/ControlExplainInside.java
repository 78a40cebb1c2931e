/*
 * Builds a clickable button with an icon above a label from an inflated layout. The constructor
 * reads label, icon, text colour, top margins and icon size from styled attributes and inflates
 * the layout into this view. onFinishInflate, which runs when this view is itself inflated from
 * XML, then finds the child views and applies those values. setEnable picks the label colour by
 * darkMode, so setDarkMode has to come before it to take effect.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

public class ControlExplainInside extends RelativeLayout {
	// control's view  
	ImageView iconView;
	TextView textView; 
	ColorStateList textColor = null;
	
	// attrs
	Drawable icon; // 图标
	CharSequence text; // 列表按钮内的文字
	Context context;
	float textMarginTop = 0; // 文字与上边的距离
	float iconMarginTop = 0; // 图标与顶部的距离
	/**
	 * Used as both icon width and height in pixels; the fallback 14 is returned unchanged, in
	 * pixels.
	 */
	float iconSize = 0;
	private boolean darkMode = false;//日夜模式 true:夜间模式
	
	// init 
	public ControlExplainInside(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ControlExplainInside(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);  
        //初始化声明的属性 
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, 
                R.styleable.fdnavi_ExplainButton,  
                defStyle, 0);  
        try {  
        	// text
            text = mTypedArray.getText(R.styleable.fdnavi_ExplainButton_fdnavi_exbtntext);  
            // icon
            icon = mTypedArray.getDrawable(R.styleable.fdnavi_ExplainButton_fdnavi_exbtnsrc);  
            // textcolor
            textColor = mTypedArray.getColorStateList(R.styleable.fdnavi_ExplainButton_fdnavi_exbtntextColor);
            // text marginTop
            textMarginTop = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButton_fdnavi_exbtntextMarginTop, 0); 
            // icon marginTop
            iconMarginTop = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButton_fdnavi_exbtniconMarginTop, 0);
            // icon size
            iconSize = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButton_fdnavi_exbtnsrcSize, 14);
             
        } finally {  
            // Recycled in finally so the array is released even if a read throws.
            mTypedArray.recycle();  
        }  
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this one, which
		// takes the clicks and focus.
		setClickable(true);
		setFocusable(true);
		this.context = context; 
        //加载视图布局  
		LayoutInflater.from(context).inflate(R.layout.fdnavi_fd_control_explain_inside, this, true);  
	}

	/**
	 * iconView and textView are assigned only here, so setText, setImageDrawable and setEnable
	 * depend on this having run.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// find views
		iconView = (ImageView) findViewById(R.id.explain_inside_btn_img);
		textView = (TextView) findViewById(R.id.explain_inside_btn_txt);
		
		// value
		iconView.setImageDrawable(icon);
		textView.setText(text);
		// Null when the attribute is absent, keeping the layout's own colour.
		if (textColor != null) {
			textView.setTextColor(textColor);
		} 
		
		// text margin
		LayoutParams params = (LayoutParams) textView.getLayoutParams();
		// setMargins replaces all four margins, so any left, right or bottom margin from the
		// layout becomes 0.
		params.setMargins(0, (int) textMarginTop, 0, 0);
		textView.setLayoutParams(params);
		
		// icon
		LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
		// Casting drops fractional pixels: 14.6 becomes 14.
		iconParams.width = (int)iconSize;
		iconParams.height = (int)iconSize;
		iconParams.setMargins(0, (int) iconMarginTop, 0, 0);
		iconView.setLayoutParams(iconParams);
	}

    public void setText(String text) {  
        textView.setText(text); 
    }  
	
	// 设置 icon 's src
	public void setImageDrawable(Drawable drawableId) { 
		iconView.setImageDrawable(drawableId); 
	}  

	/**
	 * Disabling also drops clickability and focus and disables the icon; the label colour is one
	 * of four colour resources chosen by darkMode and enable.
	 */
	public void setEnable(boolean enable){
		setClickable(enable);
		setFocusable(enable);

		iconView.setEnabled(enable);

		if (darkMode) {
			if (enable) {
				textView.setTextColor(context.getResources().getColor(R.color.fdnavi_color_eeeeee));
			}else{
				textView.setTextColor(context.getResources().getColor(R.color.fdnavi_color_8d8d8d));
			}
		}else{

			if (enable) {
				textView.setTextColor(context.getResources().getColor(R.color.fdnavi_FD_C7));
			}else{
				textView.setTextColor(context.getResources().getColor(R.color.fdnavi_FD_C9));
			}

		}
	}

	/**
	 * 	设置控件状态 dark or light模式
	 * 	true 夜间模式
	 * 	false 日间模式
	 */
	public void setDarkMode(boolean _darkmode){
		// Only stores the flag; nothing changes until the next setEnable.
		this.darkMode = _darkmode;
	}

	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
	}
}
