package net.garlelia.android.learn_and_fun_4_kids;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.MyButton;
import net.fenvato.android.MyResponseButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the host's part for the game view (its surface and its frames) and the child's part
 * (touches, waiting out the view's touch delay as a person does).
 */
public class Play {
	public static final int WIDTH = 720;
	public static final int HEIGHT = 1184;

	public final Activity activity;
	public final GameView view;

	public Play(Activity activity) {
		this.activity = activity;
		this.view = find(activity.findViewById(android.R.id.content), GameView.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
	}

	public static Play start() {
		return new Play(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Starts the manifest's launcher activity, as the launcher does. */
	public static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		try {
			Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			return Robolectric.buildActivity(launcher, main).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits, running the main looper, until the condition holds or ten seconds have passed. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return condition.getAsBoolean();
	}

	/** The activity that the given one has started, brought up as the system does. */
	public static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first view of that class in the tree under v. */
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null)
					return found;
			}
		return null;
	}

	/** One frame of the screen, drawn as the game loop draws it on the surface. */
	public Bitmap frame() {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		try {
			Method onDraw = BaseGameView.class.getDeclaredMethod("onDraw", Canvas.class);
			onDraw.setAccessible(true);
			synchronized (view.getHolder()) {
				onDraw.invoke(view, new Canvas(bmp));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ShadowLooper.idleMainLooper();
		return bmp;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Touches (x, y) once the view takes touches again. */
	public void tap(float x, float y) {
		tap(x, y, x, y);
	}

	private void tap(float x, float y, float x2, float y2) {
		long last = (Long) field(view, BaseGameView.class, "lastClick");
		int delay = (Integer) field(view, BaseGameView.class, "delayTouch");
		long wait = last + delay + 20 - System.currentTimeMillis();
		if (wait > 0)
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (x2 != x || y2 != y)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Touches from, moves the finger to to and lifts it there. */
	public void drag(Rect from, Rect to) {
		tap(from.exactCenterX(), from.exactCenterY(), to.exactCenterX(), to.exactCenterY());
	}

	public void tap(Rect r) {
		tap(r.exactCenterX(), r.exactCenterY());
	}

	@SuppressWarnings("unchecked")
	public MyButton button(String list, int type) {
		for (MyButton b : (List<MyButton>) field(view, BaseGameView.class, list))
			if (b.getType() == type)
				return b;
		return null;
	}

	public void press(String list, int type) {
		tap(button(list, type).getBounds());
	}

	public BaseCard card() {
		return view.getSelectedCard();
	}

	public MyResponseButton response(int indice) {
		for (MyResponseButton b : card().getResponseButton())
			if (b.getIndice() == indice)
				return b;
		return null;
	}

	public MyResponseButton responseOtherThan(int indice) {
		for (MyResponseButton b : card().getResponseButton())
			if (b.getIndice() != indice)
				return b;
		return null;
	}

	/** Level (1-based) whose card is of the given type, for the current difficulty. */
	public static int levelOf(int type) {
		int[] types = { 19, 0, 1, 2, 21, 9, 26, 15, 17, 4, 6, 25, 20, 7, 8, 3, 10, 14, 11, 22, 23, 24, 12, 13, 5, 16, 18 };
		for (int i = 0; i < types.length; i++)
			if (types[i] == type)
				return i + 1;
		return -1;
	}

	/** Starts the level of that card type, in ten-cards mode unless told, as the level button does. */
	public void startLevel(int type) {
		startLevel(type, BaseGameView.GAME_TEN_CARDS);
	}

	public void startLevel(int type, int mode) {
		view.setGameMode(mode);
		view.setLevel(levelOf(type));
		view.setState(BaseGameView.START);
		frame();
	}
}
