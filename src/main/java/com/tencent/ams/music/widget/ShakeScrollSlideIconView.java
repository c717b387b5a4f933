/*
 * A transparent, always-on-top SurfaceView that repeatedly paints one drawable stretched to fill
 * the view. surfaceCreated marks the surface ready and starts a RenderThread. surfaceDestroyed
 * marks it gone, asks for a final clear and stops the thread. The render loop and clearCanvas
 * share drawLock, so only one of them holds the canvas at a time. Each frame locks the canvas,
 * clears it, draws the slide unless suspended, and posts it about every 10 ms while rendering is
 * true.
 */
package com.tencent.ams.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 上滑或摇晃组件的提示控件基类
 */
public class ShakeScrollSlideIconView extends SurfaceView implements SurfaceHolder.Callback {

	// 主界面绘制iamge
	public Drawable slideDrawable = null;

	public volatile Thread renderThread = null;
	/**
	 * Empty array used only as the monitor shared by the render loop and clearCanvas.
	 */
	public final byte[] drawLock = new byte[0];
	public volatile boolean rendering = false;
	public volatile boolean surfaceReady = false;
	public final SurfaceHolder holder;
	public volatile boolean suspended = false;
	/**
	 * Set by surfaceDestroyed; tells the render thread to clear the surface once its loop ends.
	 */
	public volatile boolean clearOnExit = false;

	public ShakeScrollSlideIconView(Context context) {
		super(context);
		this.holder = this.getHolder();
		this.setupSurface();
	}

	@SuppressLint("LongLogTag")
	public void clearCanvas() {
		Log.d(TAG, "clearCanvas");
		// Skips locking when the surface is gone, since no canvas can be obtained then.
		if (!this.surfaceReady) {
			Log.w(TAG, "clearCanvas failed: surface destroyed");
			return;
		}
		synchronized (this.drawLock) {
			Canvas canvas = null;
			try {
				canvas = this.lockCanvas();
				// 先清空canvas
				if (canvas != null) {
					this.clearToTransparent(canvas);
				}
			} catch (Throwable e) {
				// ignored; a locked canvas is still released below
			} finally {
				// 更新canvas
				if (canvas != null) {
					try {
						unlockCanvas(canvas);
					} catch (Throwable e) {
						Log.e(TAG, "clearCanvas unlock draw canvas error.", e);
					}
				}
			}
		}
	}


	@SuppressLint("LongLogTag")
	public final void stopRender() {
		this.rendering = false;
		if (this.renderThread == null) {
			Log.w(TAG, "render thread has been stopped.");
			return;
		}
		try {
			// Waits at most 100 ms for the thread to see rendering is false; the reference is
			// dropped afterwards whether or not it has exited.
			this.renderThread.join(100);
		} catch (Throwable e) {
		}
		this.renderThread = null;
		this.suspended = false;
	}

	// ============ SurfaceView 生命周期实现方法 ============
	public final void setupSurface() {
		this.setZOrderOnTop(true); // 置于图层的顶部，需要在下面调用setFormat() 方法，否则surface将是纯黑色的
		SurfaceHolder holder = this.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
	}

	public final Canvas lockCanvas() {
		if (this.holder == null) {
			return null;
		}
		return this.holder.lockCanvas();
	}

	public final void clearToTransparent(Canvas canvas) {
		if (canvas != null) {
			// CLEAR mode replaces every pixel with transparent instead of blending, so the
			// previous frame is fully erased.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	public final void drawSlide(Canvas canvas, long startTime) {
		if (canvas == null) {
			return;
		}
		Drawable slide = this.slideDrawable;
		if (slide == null) {
			return;
		}
		// Bounds are in this view's own surface coordinates, so the slide fills the view from its
		// top-left corner wherever the view sits in its parent.
		int startX = 0;
		int startY = 0;

		int endX = startX + this.getWidth();
		int endY = startY + this.getHeight();

		// For example, a 300x120 view gives bounds (0,0,300,120), and the drawable is stretched to
		// that size.
		slide.setBounds(startX, startY, endX, endY);
		slide.draw(canvas);
	}

	/**
	 * 动画渲染线程
	 */
	public final class RenderThread extends Thread {
		@Override
		@SuppressLint("LongLogTag")
		public void run() {
			Log.d(TAG, "render thread run start.");
			long startTime = System.currentTimeMillis();
			// rendering is volatile, so a stopRender call from another thread ends the loop after
			// the current frame.
			while (rendering) {
				synchronized (drawLock) {
					Canvas canvas = null;
					try {
						canvas = ShakeScrollSlideIconView.this.lockCanvas();
						// 先清空canvas
						if (canvas != null) {
							ShakeScrollSlideIconView.this.clearToTransparent(canvas);
							if (!suspended) {
								ShakeScrollSlideIconView.this.drawSlide(canvas, startTime);
							} else {
								ShakeScrollSlideIconView.this.clearToTransparent(canvas);
							}
						}
					} catch (Throwable e) {
						Log.e(TAG, "unlockCanvasAndPost error.", e);
						// A drawing failure ends the loop, and startRender must be called again to
						// resume.
						rendering = false;
						break;
					} finally {
						if (canvas != null) {
							try {
								unlockCanvas(canvas);
							} catch (Throwable e1) {
								Log.e(TAG, "unlock draw canvas error.", e1);
							}
						}
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
			// Runs after the loop so the last frame does not stay on screen; clearCanvas itself
			// returns early if the surface is no longer ready.
			if (clearOnExit) {
				clearCanvas();
			}
			Log.d(TAG, "render thread run finish.");
		}
	}

	public final void unlockCanvas(Canvas canvas) {
		if (holder == null) {
			return;
		}
		this.holder.unlockCanvasAndPost(canvas);
	}

	@SuppressLint("LongLogTag")
	public final void startRender() {
		Log.d(TAG, "startRender, render thread: " + this.renderThread);
		// A live thread is kept, so repeated calls run at most one renderer.
		if (this.renderThread != null && this.renderThread.isAlive()) {
			return;
		}
		this.renderThread = new RenderThread();
		// Set before start so the new thread does not read false and exit at once.
		this.rendering = true;
		this.renderThread.start();
	}

	@SuppressLint("LongLogTag")
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "renderChanged");
	}

	@SuppressLint("LongLogTag")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "renderCreate");
		this.surfaceReady = true;
		this.startRender();
	}

	@SuppressLint("LongLogTag")
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "renderDestroy");
		this.surfaceReady = false;
		this.clearOnExit = true;
		this.stopRender();
	}

	// ============ public interface implements ============
	public void setSlideDrawable(Drawable image) {
		this.slideDrawable = image;
	}

	private static final String TAG = "ShakeScrollSlideArrowView";
}
