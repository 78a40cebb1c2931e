/*
 * Horizontal counterpart: an icon beside a label, built from an inflated layout. With an
 * AttributeSet, the constructor reads label, icon drawable, the same icon attribute again as a
 * string and as a resource id, text colour, left margin and icon size. initView then inflates the
 * layout, finds the children and applies these values, so the children are ready right after any
 * constructor. When the string yields a name and the id is nonzero, the icon is also handed to
 * ThemeController.getInstance().setImage with that name, the id and 3.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmerex.navi.util.theme.ThemeController;
import com.fenmerex.navi.utils.PathUtils;
import com.ellaza.android.mapbarmap.R;

public class ControlExplainInsidehor extends RelativeLayout {
	// control's view  
	ImageView iconView;
	TextView textView; 
	ColorStateList textColor = null;
	
	// attrs
	Drawable icon; // 图标
	/**
	 * getString gives null when the attribute is absent; the empty default stays only for the
	 * context-only constructor.
	 */
	String iconUrl = ""; // 图标属性的字符串值
	/**
	 * 0 means no resource, which skips the ThemeController call in initView.
	 */
	int iconResId = 0; // 图标的资源id
	CharSequence text; // 列表按钮内的文字
	float textMarginLeft = 0; // 文字与左边的距离
	float iconSize = 0;
	Context context;
	
	/**
	 * Without attributes every field keeps its default: no icon, no label, and no theme call since
	 * iconResId is 0.
	 */
	public ControlExplainInsidehor(Context context) {
		super(context);
		initView(context);
	}
	
	// init 
	public ControlExplainInsidehor(Context context, AttributeSet attrs) {
		super(context, attrs);
		//初始化声明的属性
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, 
                R.styleable.fdnavi_ExplainButtonHorizontal);
        try {  
        	// text
            text = mTypedArray.getText(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtntext);
            // icon
            icon = mTypedArray.getDrawable(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrc);
            // The drawable is shown at once; the string and the id feed the theme call.
            iconUrl = mTypedArray.getString(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrc);
			iconResId = mTypedArray.getResourceId(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrc, 0);
            // textcolor
            textColor = mTypedArray.getColorStateList(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtntextColor);
            // text margin left
            textMarginLeft = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtntextMarginLeft, 0);
            // icon size
            iconSize = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrcSize, 14);
             
        } finally {  
            // Recycled in finally so the array is released even if a read throws.
            mTypedArray.recycle();  
        }  
		initView(context);
	}
	
	public ControlExplainInsidehor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);  
        //初始化声明的属性 
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, 
                R.styleable.fdnavi_ExplainButtonHorizontal,  
                defStyle, 0);  
        try {  
        	// text
            text = mTypedArray.getText(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtntext);  
            // icon
            icon = mTypedArray.getDrawable(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrc);
			iconResId = mTypedArray.getResourceId(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrc, 0);
			iconUrl = mTypedArray.getString(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrc);
            // textcolor
            textColor = mTypedArray.getColorStateList(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtntextColor);
            // text marginLeft
            textMarginLeft = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtntextMarginLeft, 0); 
            // icon size
            iconSize = mTypedArray.getDimension(R.styleable.fdnavi_ExplainButtonHorizontal_fdnavi_exhbtnsrcSize, 14);
             
        } finally {  
            mTypedArray.recycle();  
        }  
		initView(context);
	}

	private void initView(Context context) {
		setClickable(true);
		setFocusable(true);
		this.context = context; 
        //加载视图布局  
		LayoutInflater.from(context).inflate(R.layout.fdnavi_fd_control_explain_inside_h, this, true); 
		
		// find views
		iconView = (ImageView) findViewById(R.id.explain_inside_btn_img);
		textView = (TextView) findViewById(R.id.explain_inside_btn_txt);
		
		// value
		iconView.setImageDrawable(icon);

		// Name and id are both needed for the theme call; otherwise only the drawable set above is
		// shown.
		String iconRealUrl = PathUtils.getResourceName(iconUrl);
		if (! TextUtils.isEmpty(iconRealUrl) && iconResId != 0) {
			ThemeController.getInstance().setImage(iconView, iconRealUrl, iconResId, 3);
		}

		textView.setText(text);
		if (textColor != null) {
			textView.setTextColor(textColor);
		} 
		
		// text margin
		LayoutParams params = (LayoutParams) textView.getLayoutParams();
		// setMargins also sets the other three margins to 0.
		params.setMargins((int) textMarginLeft, 0, 0, 0);
		textView.setLayoutParams(params);
	}

    public void setText(String text) {  
        textView.setText(text); 
    }  
    
    /**
     * One colour replaces any colour state list taken from the attributes.
     */
    public void setTextColor(int color) {  
        textView.setTextColor(color); 
    }  
    
    /**
     * Makes the same theme call as initView, but without its checks for an empty name or a zero
     * id.
     */
    public void setThemeIcon(int resId, String url) {
    	ThemeController.getInstance().setImage(iconView, url, resId, 3);
    }
}
