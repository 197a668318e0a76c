/*
 * A WebView that shows page-loading progress in a thin horizontal bar added as its own child. The
 * bar is placed with absolute coordinates and moved on every scroll so it stays at the visible
 * top. An inner WebChromeClient updates and hides the bar, and zoom controls are enabled.
 */
package com.sl.carrier.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sl.carrier.R;

public class ProgressWebView extends WebView{
	
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is full width and 10 pixels high, placed at the top-left of the content.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 10, 0, 0);
		progressBar.setLayoutParams(layoutParams);
		Drawable draw = context.getResources().getDrawable(R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(draw);
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
		
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		// The bar's position follows the scroll offset, because a child of the WebView scrolls
		// with its content; without this the bar would leave the screen as the page scrolls.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * Replacing this client through setWebChromeClient stops the bar updates.
	 */
	public class ProgressChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden at 100 and shown again at the next lower value, so it reappears on
			// each new load.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {  
                if (progressBar.getVisibility() == GONE)  
                	progressBar.setVisibility(VISIBLE);  
                progressBar.setProgress(newProgress);  
            }  
			super.onProgressChanged(view, newProgress);
		}
	}

}
