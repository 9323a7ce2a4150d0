/*
 * A reusable alert dialog that inflates backout_dialog_layout inside show() and only then looks up
 * its views. Until show() has run, the message, title, button and web views are null, so every
 * setter here must be called after show(). createInstance keeps one static instance and hands it
 * back while it is showing. setDialogSize sizes any AlertDialog from the static screen size that
 * initScreenWH records, so initScreenWH must run first.
 */
package com.miroro.fresh.frame.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.utils.StringUtils;

public class CommonDialog extends AlertDialog {
	/**
	 * Shared by all callers, so a second createInstance while it is showing returns the same
	 * dialog, with its current text and listeners.
	 */
	private static CommonDialog singleInstance;
	private Context context;
	private TextView messageView;
	private TextView title;
	private boolean isCancelable = true;
	private TextView okBt;
	private TextView cancelBt;
	private WebView webView;
	private LinearLayout twoLL;
	private TextView okTv;
	/**
	 * Filled only by initScreenWH and 0 until then, in which case setDialogSize gives a width of
	 * 0.
	 */
	private static int ScreenW;
	private static int ScreenH;
	
    private CommonDialog(Context context) {
		super(context);
		this.context = context;
    }
    public static CommonDialog createInstance(Context context)
	{
    	// A dismissed instance is replaced, and the new one is bound to the context passed in now.
    	if(singleInstance != null&&singleInstance.isShowing())
    	{
    	return singleInstance;	
    	}
    	singleInstance = new CommonDialog(context);
		return singleInstance;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	public boolean isCancelable() {
		return isCancelable;
	}
	/**
	 * Records the flag and applies it to the back key. show() also passes it to
	 * setCanceledOnTouchOutside, so set it before show().
	 */
	@Override
	public void setCancelable(boolean isCancelable) {
		super.setCancelable(isCancelable);
		this.isCancelable = isCancelable;
	}
	/**
	 * messageView is found in show(), so this needs show() to have run first.
	 */
	public void setMessage(String message)
	{
		messageView.setText(message);
	}
	
	/**
	 * A label that StringUtils.isNull rejects leaves the layout's own button text, while the title
	 * is always replaced.
	 */
	public void setTitle(String title,String cancelString,String okString)
	{
		this.title.setText(title);
		if(!StringUtils.isNull(cancelString))
		{
		cancelBt.setText(cancelString);
		}
		if(!StringUtils.isNull(okString))
		{
		okBt.setText(okString);
		}
	}
	
	/**
	 * Swaps the two-button row for the single okTv button, which setOneButton then wires.
	 */
	public void setOneVisible()
	{
		okTv.setVisibility(View.VISIBLE);
		twoLL.setVisibility(View.GONE);
	}
	
	public void setWebVisible()
	{
		webView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
	}
	
	public void setOneButton(View.OnClickListener listener)
	{
		okTv.setOnClickListener(listener);
	}
	public void setOneButton(String okname,View.OnClickListener listener)
	{
		okTv.setText(okname);
		okTv.setOnClickListener(listener);
	}
	public void setPositiveButton(String okname,View.OnClickListener listener)
	{
		okBt.setText(okname);
		okBt.setOnClickListener(listener);
	}
	
public void setCancelButton(String cancellname,View.OnClickListener listener)
{
	cancelBt.setText(cancellname);
	cancelBt.setOnClickListener(listener);
}
	
	public void setPositiveButton(View.OnClickListener listener)
	{
		okBt.setOnClickListener(listener);
	}
	
	public void setCancelButton(View.OnClickListener listener)
	{
		cancelBt.setOnClickListener(listener);
	}
	
	/**
	 * Width is 80% of the recorded screen width, for example 1080 px gives (int)(864.0) = 864 px,
	 * and the height follows the content.
	 */
	public static void setDialogSize(AlertDialog dialog)
	 {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		//设置宽度
		lp.width = (int)(ScreenW * 0.8);
		//设置高度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
	 }
	
	@SuppressWarnings("deprecation")
	public static void initScreenWH(Activity applicationContext)
	{
		WindowManager wm = applicationContext.getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		ScreenW = dm.widthPixels;
		ScreenH = dm.heightPixels;
		
	}
	
	@Override
	public void dismiss() {
		
		super.dismiss();
		
	}
	
	@Override
	public void show() {
		// Returning early keeps a second show() from re-inflating the layout and losing the text
		// and listeners already set.
		if(isShowing())
			return;
		super.show();
		// Uses the flag stored by setCancelable, so it must be set before show() to affect touches
		// outside the dialog.
		setCanceledOnTouchOutside(isCancelable());
		setCancelable(isCancelable());
		// Content is set after super.show(), and the findViewById calls below depend on this
		// layout being in place.
		setContentView(LayoutInflater.from(context).inflate(R.layout.backout_dialog_layout, null));
		messageView =  (TextView)findViewById(R.id.message);
		webView =  (WebView)findViewById(R.id.web_message);
		title =  (TextView)findViewById(R.id.robbed_msg);
		okBt =  (TextView)findViewById(R.id.ok);
		cancelBt =  (TextView)findViewById(R.id.cancel);
		twoLL =  (LinearLayout)findViewById(R.id.two_btn);
		okTv =  (TextView)findViewById(R.id.one_btn);
		// Lets a long message scroll inside its TextView instead of stretching the dialog.
		messageView.setMovementMethod(new ScrollingMovementMethod());
	}
	
	public WebView getWebView() {
		return webView;
	}
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

}
