/*
 * Keeps one inflated view that adds itself to the window manager as a floating overlay at a fixed
 * position, plus a handler bound to the looper of the thread that builds the view, through which
 * other code shows or removes it. m_Showing records whether the view is attached, so repeated show
 * or hide messages do nothing instead of adding the same view twice or removing a detached one.
 */
package com.pelbetro.contactrecovery.annimation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelbetro.contactrecovery.R;

/**
 * The floating icon: a picture laid over every screen through the WindowManager at (x, y).
 * Messages 100 and 102 on m_Handler show it, 101 removes it.
 */
public class ShowPictureView extends FrameLayout {
	private final WindowManager m_WindowManager;
	private final WindowManager.LayoutParams m_Params = new WindowManager.LayoutParams();
	private boolean m_Showing = false;

	public Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
			case 102:
				showPicture();
				break;
			case 101:
				hidePicture();
				break;
			default:
				break;
			}
		}
	};

	public ShowPictureView(Context context, int x, int y, boolean focusable) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.show_picture, this);
		m_WindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// From API 26, apps have to use TYPE_APPLICATION_OVERLAY for such windows instead of
		// TYPE_PHONE.
		m_Params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		m_Params.format = PixelFormat.RGBA_8888;
		// A non-focusable window lets key events pass to the window underneath; with focusable
		// true the flags are 0 and the overlay takes focus.
		m_Params.flags = focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// LEFT|TOP makes x and y offsets from the top-left corner of the screen; for example (20,
		// 40) places the picture 20 px right and 40 px down.
		m_Params.gravity = Gravity.LEFT | Gravity.TOP;
		m_Params.x = x;
		m_Params.y = y;
		m_Params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		m_Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void showPicture() {
		if (!m_Showing) {
			m_WindowManager.addView(this, m_Params);
			m_Showing = true;
		}
	}

	private void hidePicture() {
		if (m_Showing) {
			m_WindowManager.removeView(this);
			m_Showing = false;
		}
	}
}
