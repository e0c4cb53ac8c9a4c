/*
 * Hosts a WebView filling this layout and, for the horizontal style, a progress bar laid over its
 * top edge. Style and bar height come from XML attributes when the two-argument constructor is
 * used. The WebView subclass swallows errors from setOverScrollMode whose stack trace shows that
 * no WebView provider could be loaded, and rethrows any other. Getters hand the children to
 * callers; this class only creates the bar at 0 out of 100.
 */
package com.melvivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnoto.R;

public class WebViewWithProgress extends RelativeLayout { 
  
	
	public enum ProgressStyle {
		Horizontal, Circle
	};
	
    private WebView webView = null;  
    private ProgressBar progressBar = null;
    private RelativeLayout progressCircleLayout = null;
    private Context context;
    /**
     * Stored as the enum's ordinal and compared by ordinal.
     */
    private int progressStyle = ProgressStyle.Horizontal.ordinal();
    /**
     * Fallback height in pixels; public and static, so a change affects every instance built
     * later.
     */
    public static int defaultProgressHeight = 4;
    private int progressHeight = defaultProgressHeight;

	public WebViewWithProgress(Context context) {                      
        super(context);  
        this.context = context;
        setupViews();
    }

	public WebViewWithProgress(Context context, AttributeSet attrs) {  
        super(context,attrs);  
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, com.melvivan.R.styleable.WebViewWithProgress);

        // Attributes are read by index, and indices follow the styleable's declared order: 1 is
        // the style, 0 the height.
        progressStyle = a.getInt(1, ProgressStyle.Horizontal.ordinal());
        progressHeight = a.getDimensionPixelSize(0, defaultProgressHeight);
        a.recycle();
        setupViews();
    }  

    private void setupViews() {                    
        // The View constructor calls setOverScrollMode, so this override also covers failures
        // while the WebView is being created.
        webView = new WebView(this.context) {
			@Override
			public void setOverScrollMode(int mode) {
				try {
					super.setOverScrollMode(mode);
				} catch (Throwable ex) {
					if (ex.getCause() != null)
						ex.getCause().toString();
					else
						ex.toString();
					// The full trace text includes causes, so a match anywhere in the cause chain
					// counts.
					String str = Log.getStackTraceString(ex);
					//未安装或无法加载WebView时忽略该异常
					if (str.contains("android.content.pm.PackageManager$NameNotFoundException") 
							|| str.contains("java.lang.RuntimeException: Cannot load WebView") 
							|| str.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
						ex.printStackTrace();
						return;
					} else
						throw ex;
				}
			}
		};                
        addView(webView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The circle style adds no bar, so getProgressBar_ returns null then.
        if(progressStyle == ProgressStyle.Horizontal.ordinal()) {
        	progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null); 
        	progressBar.setMax(100);
        	progressBar.setProgress(0);
        	addView(progressBar, LayoutParams.FILL_PARENT, progressHeight);
        }
    }              


    public ProgressBar getProgressBar_() {
		return progressBar;
	}

	public RelativeLayout getProgressBar_circle() {
		return progressCircleLayout;
	}

	public int getProgressStyle() {
		return progressStyle;
	}
	
	public WebView getWebView() {
		return webView;
	}
}
