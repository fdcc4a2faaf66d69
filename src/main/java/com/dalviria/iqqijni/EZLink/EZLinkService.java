/*
 * Mirrors an input method's window to a remote service and feeds that service's touches back into
 * it. After doBindEzlinkRCCService connects, a runnable on mHandler captures the window's decor
 * view every 200 ms while the IME view is flagged shown. It hands each bitmap to a background
 * HandlerThread, which scales it to the remote size from onImageSizeChange, JPEG-encodes it and
 * queues the bytes remotely. Touches arrive through the registered callback, become MotionEvents
 * on mHandler, and are routed by vertical band to the extract row, the candidate bar or the
 * keyboard. Both paths need the service bound and a positive remote size.
 */
package com.dalviria.iqqijni.EZLink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elead.ezlink.rcc.service.IIMECallback;
import com.elead.ezlink.rcc.service.IIMEService;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.io.ByteArrayOutputStream;

public class EZLinkService {
	
	/**
	 * Message code for a remote touch to route into the IME views; only mHandler handles it.
	 */
	private final int REFRESH_UI = 1;
	/**
	 * Message code for a captured frame; mHandler forwards it under the same code to
	 * mSendImageHandler, which encodes and sends it.
	 */
	private final int SEND_IMAGE = 2;
	private Context mContext;
	private View mRootView;
	private boolean mIsBindService;
	/**
	 * Gates frame capture in mMakeImage; the loop keeps rescheduling while this is false but makes
	 * no image.
	 */
	private boolean mIsImeViewShown;
	private HandlerThread mHandlerThread;
	private Handler mSendImageHandler;
	/**
	 * The touch being routed, set in REFRESH_UI before the CandidateView_ helpers run, since they
	 * move and dispatch this same event rather than taking it as a parameter.
	 */
	private MotionEvent mTouchEvent;
	private int mActive = 0;
	private float mTouchX = 0;
	private float mTouchY = 0;
	private int mPress = 0;
	/**
	 * Remote frame size from onImageSizeChange; zero until then, which keeps isRCSConnected false
	 * and so blocks both capture and touch routing.
	 */
	private int mRemoteWidth = 0;
	private int mRemoteHeight = 0;
	private IIMEService mEzlinkRCCService;
	
	public EZLinkService(Context ctx) {
		mContext = ctx;
		mIsImeViewShown = false;
	}

	public void setImeViewShown(boolean isShown) {
		mIsImeViewShown = isShown;
	}
	
	public void doBindEzlinkRCCService() {
		
		Log.d("IMEtest", "doBindEzlinkRCCService()");
		
		// Since API 21 a service is bound by an explicit intent: name the service that answers the action.
		Intent intent = new Intent("com.elead.ezlink.rcc.service.IIMEService");
		intent.setPackage("com.elead.ezlink.rcc");
		ResolveInfo rcc = mContext.getPackageManager().resolveService(intent, 0);
		if (rcc != null)
			intent.setClassName(rcc.serviceInfo.packageName, rcc.serviceInfo.name);
		// Records whether binding actually started; stays false when no service answers the
		// intent, so doUnBindEzlinkRCCService skips unbindService, which throws for a connection
		// that was never bound.
		mIsBindService = rcc != null && mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void doUnBindEzlinkRCCService() {
		
		Log.d("IMEtest", "doUnBindEzlinkRCCService()");
		
		// Stops the capture loop and drops frames still queued on either handler before the worker
		// thread is quit.
		mHandler.removeCallbacks(mMakeImage);
		mHandler.removeMessages(SEND_IMAGE);
		if (mSendImageHandler != null) {
			mSendImageHandler.removeMessages(SEND_IMAGE);
		}
		
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		if (mIsBindService)
			mContext.unbindService(mConnection);
	}
	
	public boolean isBinding() {
		return mIsBindService;
	}
	
	public void clearIMEVideoEncode() {
		
		Log.d("IMEtest", "clearIMEVideoEncode()");
		
		if (mEzlinkRCCService != null) {
			try {
				// Passes null in place of frame bytes to the same queue call that sendImage feeds.
				mEzlinkRCCService.addIMEVideoEncodeQ(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Capture loop on mHandler's thread; it reposts itself every 200 ms whatever happens, so it
	 * runs until removeCallbacks in doUnBindEzlinkRCCService or onServiceConnected, and makes a
	 * frame only when the IME view is flagged shown and makeImage returns one.
	 */
	Runnable mMakeImage = new Runnable() {
		
		@Override
		public void run() {
			if (mIsImeViewShown) {
				Bitmap bm = makeImage();
				if (bm != null) {
					if (!bm.isRecycled()) {
						// Goes through mHandler rather than straight to mSendImageHandler;
						// mHandler's SEND_IMAGE case does the forwarding.
						mHandler.sendMessage(Message.obtain(mHandler, SEND_IMAGE, bm));
					}
				}
			}
			mHandler.postDelayed(mMakeImage, 200);
		}
	};
	
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("IMEtest", "onServiceDisconnected()");
			// Nulling the proxy makes isRCSConnected false, so later ticks of the still running
			// loop capture nothing.
			mEzlinkRCCService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("IMEtest", "onServiceConnected()");
			mEzlinkRCCService = IIMEService.Stub.asInterface(service);
			if (mEzlinkRCCService != null) {
				// Removing any pending loop and quitting an old worker first keeps a reconnect
				// from running two capture loops or leaving an extra thread.
				mHandler.removeCallbacks(mMakeImage);
				if (mHandlerThread != null) {
					mHandlerThread.quit();
				}
				mHandler.post(mMakeImage);
				mHandlerThread = new HandlerThread("EZThread");
				mHandlerThread.start();
				mSendImageHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						switch (msg.what) {
						case SEND_IMAGE:
							sendImage((Bitmap)msg.obj);
							break;
						}
						
						return true;
					}
				});
				try {
					// Touch and size callbacks begin only after this registration; until a
					// positive size arrives nothing is captured.
					mEzlinkRCCService.registerCallback(mCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private IIMECallback mCallback = new IIMECallback.Stub() {

		// Called by the remote side on a binder thread, so it only builds a MotionEvent and posts
		// it; press goes in as the meta state of the six-argument MotionEvent.obtain, with down
		// and event time both now. Move events are not forwarded, and REFRESH_UI acts only on down
		// and up.
		@Override
		public void onTouchEvent(int active, float x, float y, int press)
				throws RemoteException {
			Log.d("IMEtest", "onTouchEvent() ... active = " + active + " , x = " + x + " , y = " + y + " , press = " + press);
			mActive = active;
			mTouchX = x;
			mTouchY = y;
			mPress = press;
			if (mHandler != null) {
				if (active != MotionEvent.ACTION_MOVE) {
					mHandler.sendMessage(Message.obtain(mHandler, REFRESH_UI, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), active, x, y, press)));
				}
			}
		}

		@Override
		public void onImageSizeChange(int width, int height)
				throws RemoteException {
			Log.d("IMEtest", "onImageSizeChange()");
			mRemoteWidth = width;
			mRemoteHeight = height;
		}

		@Override
		public void reDraw() throws RemoteException {
			Log.d("IMEtest", "reDraw() ... ");
		}
	};
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs this object; the casts below need mContext to be an InputMethodService.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case REFRESH_UI:
				if (isRCSConnected() && ((InputMethodService) mContext).isInputViewShown()) {
					
					final View fullView = ((InputMethodService)mContext).getWindow().getWindow().getDecorView();
					final ExtractEditText extractEditTextView = (ExtractEditText) fullView.findViewById(android.R.id.inputExtractEditText);
					final ViewGroup extractArea = (ViewGroup) fullView.findViewById(android.R.id.extractArea);
					// Walks fixed child positions of the extract area to reach its action button,
					// whose left, right, top and bottom are relative to that button row.
					final ViewGroup extractAreaChild = (ViewGroup) extractArea.getChildAt(0);
					final ViewGroup extractButtonRow = (ViewGroup) extractAreaChild.getChildAt(1);
					final View extractActionButton = extractButtonRow.getChildAt(0);
					
					int CandidateViewHeight = 0;
					// The candidate bar height counts only while its container is shown, so with a
					// hidden bar the keyboard band starts right under the extract row.
					if (IMEServiceInfo.getCandidateViewContainer().isShown()) {
						CandidateViewHeight = IMEServiceInfo.getCandidateView().getHeight();
					}
					
					mTouchEvent = (MotionEvent) msg.obj;
					
					if (mTouchEvent != null) {
						
						float x = mTouchEvent.getX();
						float y = mTouchEvent.getY();
						
						if (mTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
							Log.d("IMEtest", "handleMessage() ... Action Down");
							
							// 判断式编辑框 or CandidateView or InputView
							if (y > extractEditTextView.getHeight()) {
								if (y < extractEditTextView.getHeight() + CandidateViewHeight) {// CandidateView
									y -= extractEditTextView.getHeight();
									
									CandidateView_ExtraFunction(x, y);
									if (IQQIConfig.Settings.SUPPORT_2D_CANDIDATE_TEXT) {
										CandidateView_2D(x, y);
									} else {
										CandidateView_1D(x, y);
									}
								} else { // InputView
									if (IMEServiceInfo.getKeyboardView().isShown()) {
										y -= extractEditTextView.getHeight() + CandidateViewHeight;
										mTouchEvent.setLocation(x, y);
										IMEServiceInfo.getKeyboardView().onTouchEvent(mTouchEvent);
									}
								}
							} else {
								// Right of the edit text lies the action button row; with an edit
								// text 600 wide, x=650 becomes 50 and is tested against the
								// button's bounds, while y stays unshifted.
								if (x > extractEditTextView.getWidth()) {
									x -= extractEditTextView.getWidth();
									if ((x >= extractActionButton.getLeft()) &&
											(x <= extractActionButton.getRight())) {
										if ((y >= extractActionButton.getTop()) &&
												(y <= extractActionButton.getBottom())) {
											mTouchEvent.setLocation(x, y);
											extractActionButton.onTouchEvent(mTouchEvent);
										}
									}
								} else {
									// Touches over the edit text are passed on with their
									// coordinates unchanged.
									extractEditTextView.onTouchEvent(mTouchEvent);
								}
							}
						} else if (mTouchEvent.getAction() == MotionEvent.ACTION_UP) {
							Log.d("IMEtest", "handleMessage() ... Action Up");
							
							// 判断式编辑框 or CandidateView or InputView
							if (y > extractEditTextView.getHeight()) {
								if (y < extractEditTextView.getHeight() + CandidateViewHeight) {// CandidateView
									y -= extractEditTextView.getHeight();
									
									CandidateView_ExtraFunction(x, y);
									if (IQQIConfig.Settings.SUPPORT_2D_CANDIDATE_TEXT) {
										CandidateView_2D(x, y);
									} else {
										CandidateView_1D(x, y);
									}
								} else { // InputView
									if (IMEServiceInfo.getKeyboardView().isShown()) {
										y -= extractEditTextView.getHeight() + CandidateViewHeight;
										mTouchEvent.setLocation(x, y);
										IMEServiceInfo.getKeyboardView().onTouchEvent(mTouchEvent);
									}
								}
							} else {
								if (x > extractEditTextView.getWidth()) {
									x -= extractEditTextView.getWidth();
									if ((x >= extractActionButton.getLeft()) &&
											(x <= extractActionButton.getRight())) {
										if ((y >= extractActionButton.getTop()) &&
												(y <= extractActionButton.getBottom())) {
											mTouchEvent.setLocation(x, y);
											extractActionButton.onTouchEvent(mTouchEvent);
										}
									}
								} else {
									extractEditTextView.onTouchEvent(mTouchEvent);
								}
							}
						}
						// Returns the event obtained in onTouchEvent to the pool; the dispatches
						// above are synchronous, so nothing holds it afterwards.
						mTouchEvent.recycle();
					}
				}
				break;
			case SEND_IMAGE:
				// Hands the frame to the worker thread so scaling and JPEG encoding stay off this
				// thread.
				mSendImageHandler.sendMessage(Message.obtain(mSendImageHandler, SEND_IMAGE, (Bitmap)msg.obj));
				break;
			}
		}
	};
	
	/**
	 * Checked for every candidate-band touch before the 1D or 2D routing. The clipboard button
	 * follows the optional logo: with a logo 48 wide and a clipboard 40 wide, x=60 reaches the
	 * clipboard at x=12, while x=30 or x=100 does not.
	 */
	private void CandidateView_ExtraFunction(float x, float y) {
		
		final BaseCandidateViewContainer candidateBar = (BaseCandidateViewContainer)IMEServiceInfo.getCandidateViewContainer();
		
		final View func_parent = candidateBar.findViewById(R.id.service_candidate_extra_function_parent);// 额外功能区
		if (func_parent.isShown()) {
			final View func_icon = candidateBar.findViewById(R.id.service_candidate_logo_parent);
			final View func_clipboard = candidateBar.getButtonClipboard();
			int width = 0;
			if (func_icon.isShown()) {// 功能按钮头像
				width = func_icon.getWidth();
			}
			if (func_clipboard.isShown()) {// 剪贴板按钮
				if (x > width && x < func_clipboard.getWidth() + width) {
					mTouchEvent.setLocation(x - width, y);
					func_clipboard.onTouchEvent(mTouchEvent);
				}
			}
		}
	}
	
	/**
	 * Left to right: optional left button, candidate view, right button. With a left button 40
	 * wide and candidates 500 wide, x=30 hits the left button, x=100 reaches the candidates at
	 * x=60, and x=560 reaches the right button at x=20; a hidden left button makes the offset
	 * zero.
	 */
	private void CandidateView_1D(float x, float y) {
		
		final View CandidateBar = IMEServiceInfo.getCandidateViewContainer();
		final View button_left = CandidateBar.findViewById(R.id.service_candidate_left);
		final View button_right = CandidateBar.findViewById(R.id.service_candidate_right);
		int width = 0;
		if (button_left.isShown()) {// 左侧按钮
			width = button_left.getWidth();
			if (x < button_left.getWidth()) {
				mTouchEvent.setLocation(x, y);
				button_left.onTouchEvent(mTouchEvent);
				return;
			}
		}
		if (IMEServiceInfo.getCandidateView().isShown()) {// 候选词区域
			if (x < IMEServiceInfo.getCandidateView().getWidth() + width) {
				mTouchEvent.setLocation(x - width, y);
				IMEServiceInfo.getCandidateView().onTouchEvent(mTouchEvent);
			} else if (button_right.isShown()) {// 右侧按钮
				x -= IMEServiceInfo.getCandidateView().getWidth() + width;
				mTouchEvent.setLocation( x, y);
				button_right.onTouchEvent(mTouchEvent);
			}
		}
	}	
	
	/**
	 * Candidate view first, then the idiom close button and the 2D button to its right, each found
	 * by id and skipped when null or hidden. With candidates 500 wide, no close button and x=530,
	 * the 2D button receives x=30.
	 */
	private void CandidateView_2D(float x, float y) {
		
		if (x < IMEServiceInfo.getCandidateView().getWidth()) {
			mTouchEvent.setLocation(x, y);
			IMEServiceInfo.getCandidateView().onTouchEvent(mTouchEvent);
		} else {
			final View CandidateBar = IMEServiceInfo.getCandidateViewContainer();
			final View button_2D = CandidateBar.findViewById(R.id.service_candidate_2d_candidate_button_right);// 右侧二维候选词按钮
			final View button_closeIdiom = CandidateBar.findViewById(R.id.service_candidate_right_idiom_close_button);// 右侧成语关闭按钮
			int width = 0;
			if (button_closeIdiom != null && button_closeIdiom.isShown()) {
				width = button_closeIdiom.getWidth();
				if (x < IMEServiceInfo.getCandidateView().getWidth() + width) {// 点中成语关闭按钮
					x -= IMEServiceInfo.getCandidateView().getWidth();
					mTouchEvent.setLocation(x, y);
					button_closeIdiom.onTouchEvent(mTouchEvent);
				}
			}
			if (button_2D != null && button_2D.isShown()) {
				if (x > IMEServiceInfo.getCandidateView().getWidth() + width) {// 点中二维候选词按钮
					x -= IMEServiceInfo.getCandidateView().getWidth() + width;
					mTouchEvent.setLocation(x, y);
					button_2D.onTouchEvent(mTouchEvent);
				}
			}
		}
	}

	private byte[] Bitmap2Bytes(Bitmap bm){
		
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG; the byte count depends on the remote size the frame was scaled to.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Shared gate for capture and touch routing: it needs the bound proxy and a size from
	 * onImageSizeChange, and positive dimensions are also what createScaledBitmap in sendImage
	 * requires.
	 */
	private boolean isRCSConnected() {
		return (mEzlinkRCCService != null && mRemoteWidth > 0 && mRemoteHeight > 0);
	}
	
	private void sendImage(Bitmap bitmap) {
		
		Log.d("IMEtest", "sendImage()");
		
		if (mContext != null && bitmap != null) {
			if (bitmap.isRecycled() == false) {
				try {
					// Scaled to the size last reported by the remote side, read here on the worker
					// thread.
					Bitmap scaledFrame = Bitmap.createScaledBitmap(bitmap, mRemoteWidth, mRemoteHeight, true);
					byte[] mbyte = Bitmap2Bytes(scaledFrame);
					if (mEzlinkRCCService != null) {
						mEzlinkRCCService.addIMEVideoEncodeQ(mbyte);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private Bitmap makeImage() {	
		
		Log.d("IMEtest", "makeImage()");

		Bitmap bitmap = null;
		if (isRCSConnected() && ((InputMethodService) mContext).isInputViewShown()) {
			// Captures the whole IME window, extract row and candidate bar included, matching the
			// coordinate bands REFRESH_UI uses for remote touches.
			mRootView = ((InputMethodService)mContext).getWindow().getWindow().getDecorView();
			mRootView.setDrawingCacheEnabled(true);
			mRootView.buildDrawingCache();
			Bitmap cache = mRootView.getDrawingCache();
			if (cache != null)
				bitmap = cache.copy(Bitmap.Config.ARGB_8888, false);
		}
		
		return bitmap;
	}
}
