package com.brirevan.okiicould;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Server;

/**
 * The start command (README): the host's part only. Starts the server stand-in, points the app at it,
 * launches the manifest's launcher activity, follows the app splash → welcome → (enter) → login,
 * prints the chain and saves a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Server server = new Server();
		System.setProperty("okii.server", server.start());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage("com.brirevan.okiicould");
			Intent intent = launch;
			for (int screen = 0; intent != null && screen < 3; screen++) {
				Class<? extends Activity> cls = launchable(intent);
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				System.out.println("screen " + (screen + 1) + ": " + cls.getSimpleName());
				intent = AppRunner.next(activity, 10000);
				shot(activity, (screen + 1) + "-" + cls.getSimpleName());
				if (intent == null && cls.getSimpleName().equals("WelcomeActivity")) {
					activity.findViewById(R.id.btn_enter).performClick();
					intent = AppRunner.next(activity, 1000);
				}
			}
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> launchable(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() != null) {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		}
		return (Class<? extends Activity>) Class.forName(
				"com.brirevan.okiicould.modules.preload.PreloadActivity");
	}

	static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
