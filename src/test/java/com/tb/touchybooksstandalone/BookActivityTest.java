/*
 * Runs the picture book end to end under Robolectric, with native graphics, on a 640 by 400 dp
 * landscape screen. The tests launch BookActivity, load the book through the engine, and check the
 * scene data, the screen layout, the dialogs, key handling, the options menu, custom commands and
 * the lifecycle. The app's AsyncTasks are queued in tasks instead of running at once, and runTasks
 * drains them between looper idles. Engine calls are observed through their log lines under the
 * TBMFacade tag, and read clears that log so each test sees only its own calls.
 */
package com.tb.touchybooksstandalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.gi.androidutilities.net.download.DownloadFileTest;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.facade.TBMFacadeTypes;
import com.gi.touchybooksmotor.managers.ReadModeManager;
import com.gi.touchybooksmotor.views.EbookWindow;
import com.sun.net.httpserver.HttpServer;

import org.cocos2d.opengl.CCGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land")
public class BookActivityTest {

	/**
	 * The app's AsyncTasks, run by runTasks: the book then loads after its window is laid out, as on a device.
	 */
	static final List<Runnable> tasks = new ArrayList<Runnable>();

	/**
	 * Runs all main looper work that is due now, including posted fragment transactions and
	 * AsyncTask results.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void runTasks() {
		idle();
		// Tasks run first in, first out; idling after each one lets its posted results run, and
		// those may queue more tasks for the same loop.
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			idle();
		}
	}

	/**
	 * Starts the book as the launcher does, and loads it.
	 */
	static <T extends BookActivity> ActivityController<T> start(Class<T> book) {
		// tasks is static, so it is emptied before each launch to drop anything an earlier test
		// left queued.
		tasks.clear();
		// From here on, each AsyncTask is added to tasks instead of being executed.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<T> controller = Robolectric.buildActivity(book).setup();
		// Advances the clock 100 ms, so delayed posts due within that time run before the queued
		// tasks start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		runTasks();
		return controller;
	}

	/**
	 * Starts the book and lets its splash fade and the download of the more books address end.
	 */
	static BookActivity read(Class<? extends BookActivity> book) throws InterruptedException {
		BookActivity activity = start(book).get();
		// Three seconds of looper time cover the splash fade; the tasks it queues are then run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		runTasks();
		// The more books address is downloaded on a thread whose class name ends in
		// MoreAppsThread; joining it makes the download finish before the test goes on.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("MoreAppsThread")) {
				thread.join();
			}
		}
		// After this clear, engineWasAsked sees only calls made after loading.
		ShadowLog.clear();
		return activity;
	}

	static Dialog shownDialog(CustomFragmentActivity activity) {
		idle();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomFragmentActivity.FRAGMENT_TAG);
		// Also returns null when the fragment's dialog is no longer showing, so tests can check a
		// dismissal with a null check.
		return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
	}

	static boolean engineWasAsked(String call) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBMFacade")) {
			// Only whole messages match, so "resume" does not match a longer line that contains
			// it.
			if (item.msg.equals(call)) {
				return true;
			}
		}
		return false;
	}

	static String opened(Activity activity) {
		// Consumes the next started activity, so each call sees a new one, or null if none was
		// started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	static void key(BookActivity book, int keyCode) {
		// Calls onKeyDown directly, then idles so posted reactions run.
		book.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle();
	}

	static View over(Class<?> type) {
		EbookWindow window = TBMFacade.getInstance().getEbookWindow();
		// Starts at child 1 to skip child 0, the GL surface, and returns the first overlay of the
		// given type.
		for (int i = 1; i < window.getChildCount(); i++) {
			if (type.isInstance(window.getChildAt(i))) {
				return window.getChildAt(i);
			}
		}
		return null;
	}

	static int imageOf(Dialog dialog, int id) {
		// Gives the drawable resource id an ImageView was filled from, so tests can check which
		// image variant was picked.
		return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a text picture of the window for the printed output: the engine state, then each
	 * child's class, size, position and button text.
	 */
	static String describe(EbookWindow window) {
		StringBuilder out = new StringBuilder("engine: scene " + TBMFacade.getInstance().getCurrentScene() + " of "
				+ TBMFacade.getInstance().getLastScene() + ", running " + TBMFacade.getInstance().isRunning() + "\n");
		for (int i = 0; i < window.getChildCount(); i++) {
			View view = window.getChildAt(i);
			out.append("  ").append(view.getClass().getSimpleName()).append(" ").append(view.getWidth()).append("x")
					.append(view.getHeight()).append(" at ").append(view.getLeft()).append(",").append(view.getTop());
			out.append(view instanceof Button ? " \"" + ((Button) view).getText() + "\"\n" : "\n");
		}
		return out.toString();
	}

	/**
	 * The book as the README's start command shows it.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Sends the app's log lines to standard output so the run can be followed.
		ShadowLog.stream = System.out;
		BookActivity book = start(BookActivity.class).get();
		EbookWindow window = TBMFacade.getInstance().getEbookWindow();
		Dialog splash = shownDialog(book);
		// While loading, the splash dialog holds a view with id 75; later checks use that id to
		// tell whether the splash is back.
		assertNotNull(splash.findViewById(75));

		HashMap<String, Object> scenes = (HashMap<String, Object>) PTBaseAppDelegate.backupEbookFile.get("scenes");
		HashMap<String, Object> menu = (HashMap<String, Object>) scenes.get("s00_play_mode");
		assertEquals("publication_menu.png", menu.get("background"));
		// A TreeSet sorts the sprite names, so the string comparison does not depend on HashMap
		// order.
		assertEquals("[games, games_touch, read]", new TreeSet<String>(((HashMap<String, Object>) menu.get("sprites")).keySet()).toString());
		assertTrue(((HashMap<String, Object>) PTBaseAppDelegate.backupEbookFile.get("games")).containsKey("games_menu"));

		assertTrue(TBMFacade.getInstance().isRunning());
		assertTrue(window.getChildAt(0) instanceof CCGLSurfaceView);
		// The GL surface is 600 by 400 and children 1 and 2 are 20 wide each, so 20 + 600 + 20
		// fills the 640 width.
		assertEquals(600, window.getChildAt(0).getLayoutParams().width);
		assertEquals(400, window.getChildAt(0).getLayoutParams().height);
		assertEquals(20, window.getChildAt(1).getWidth());
		assertEquals(20, window.getChildAt(2).getWidth());
		// The more books image is scaled from the screen width: 640 × 56 / 480 in integer
		// arithmetic gives 74.
		assertEquals(640 * 56 / 480, over(ImageView.class).getLayoutParams().width);
		assertEquals("Menu", ((Button) over(Button.class)).getText());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		runTasks();
		// Three more seconds later the splash dialog is gone and view 75 is no longer in it.
		assertNull(shownDialog(book));
		assertNull(splash.findViewById(75));
		// Push registration starts once loading ends, addressed to the com.google.android.gsf
		// package and carrying the sender id value the app is configured with.
		Intent register = shadowOf(book).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));

		System.out.println("The book on screen (picture in target/screen.png):\n" + describe(window));
		View screen = book.getWindow().getDecorView();
		// Draws the decor view into a bitmap and writes it to target/screen.png; the target folder
		// must already exist, or FileOutputStream throws.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream(new File("target", "screen.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	@Config(qualifiers = "w1100dp-h700dp-land")
	@SuppressWarnings("unchecked")
	public void startOnATablet() throws Exception {
		// On this 1100 by 700 screen, the book picks the hd background and images.
		BookActivity book = read(BookActivity.class);
		HashMap<String, Object> scenes = (HashMap<String, Object>) PTBaseAppDelegate.backupEbookFile.get("scenes");
		assertEquals("publication_menu_hd.png", ((HashMap<String, Object>) scenes.get("s00_play_mode")).get("background"));
		assertEquals(933, TBMFacade.getInstance().getEbookWindow().getChildAt(0).getLayoutParams().width);
		// Same scaling at tablet size: 1100 × 160 / 1024 gives 171 in integer arithmetic.
		assertEquals(1100 * 160 / 1024, over(ImageView.class).getLayoutParams().width);

		over(ImageView.class).performClick();
		Dialog moreBooks = shownDialog(book);
		assertEquals(R.drawable.text_title_hd, imageOf(moreBooks, R.id.more_books_title));
		assertEquals(R.drawable.text_foot_hd, imageOf(moreBooks, R.id.more_books_foot));
	}

	/**
	 * A book that reports itself as a demo.
	 */
	public static class Demo extends BookActivity {
		@Override
		protected boolean isDemo() {
			return true;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void demoAddsTheBuySceneAndTurnsGamesOff() throws Exception {
		read(Demo.class);
		HashMap<String, Object> scenes = (HashMap<String, Object>) PTBaseAppDelegate.backupEbookFile.get("scenes");
		// The demo adds an s01_buy_demo scene, sets hasGames to false and leaves only the read
		// sprite on the menu.
		assertEquals("demo_splash_iphone.png", ((HashMap<String, Object>) scenes.get("s01_buy_demo")).get("background"));
		assertEquals(false, ((HashMap<String, Object>) PTBaseAppDelegate.backupMetadataFile.get("features")).get("hasGames"));
		HashMap<String, Object> menu = (HashMap<String, Object>) scenes.get("s00_play_mode");
		assertEquals("[read]", ((HashMap<String, Object>) menu.get("sprites")).keySet().toString());

		// A demo whose metadata has no hasGames flag loads too, without the game buttons.
		ReflectionHelpers.setStaticField(TBMFacade.class, "instance", new WithoutGamesFlag());
		// read builds a second demo while the engine singleton is the WithoutGamesFlag instance
		// set through its static field.
		try {
			read(Demo.class);
			assertTrue(TBMFacade.getInstance().isRunning());
			scenes = (HashMap<String, Object>) PTBaseAppDelegate.backupEbookFile.get("scenes");
			menu = (HashMap<String, Object>) scenes.get("s00_play_mode");
			assertEquals("[read]", ((HashMap<String, Object>) menu.get("sprites")).keySet().toString());
		} finally {
			// Setting the field back to null keeps the replacement engine out of later tests.
			ReflectionHelpers.setStaticField(TBMFacade.class, "instance", null);
		}
	}

	/**
	 * The engine, reading the book's metadata as if its features had no hasGames flag.
	 */
	static class WithoutGamesFlag extends TBMFacade {
		@Override
		@SuppressWarnings("unchecked")
		public HashMap<String, Object> loadPlist(String name, TBMFacadeTypes.ResourcesLocation location) throws IOException {
			// Loads the real plist first, then removes hasGames from the features of
			// metadata.plist only; other files pass through unchanged.
			HashMap<String, Object> plist = super.loadPlist(name, location);
			if (name.equals("metadata.plist")) {
				((HashMap<String, Object>) plist.get("features")).remove("hasGames");
			}
			return plist;
		}
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		BookActivity book = read(BookActivity.class);
		// Back pauses the engine and shows the exit dialog; its no button resumes the engine and
		// closes the dialog.
		key(book, KeyEvent.KEYCODE_BACK);
		assertTrue(engineWasAsked("pause"));
		shownDialog(book).findViewById(R.id.exit_dialog_no).performClick();
		assertTrue(engineWasAsked("resume"));
		assertNull(shownDialog(book));

		key(book, KeyEvent.KEYCODE_BACK);
		// Yes brings the splash back; once the queued tasks run, the engine has released its
		// resources and stopped, and the activity is finishing.
		shownDialog(book).findViewById(R.id.exit_dialog_yes).performClick();
		assertNotNull(shownDialog(book).findViewById(75));
		runTasks();
		assertTrue(engineWasAsked("releaseResources"));
		assertFalse(TBMFacade.getInstance().isRunning());
		assertTrue(book.isFinishing());
	}

	@Test
	public void keysTurnPagesAndOpenTheMenu() throws Exception {
		BookActivity book = read(BookActivity.class);
		TBMFacade engine = TBMFacade.getInstance();
		key(book, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right and left move one scene at a time, from the play mode menu to s01 and back.
		assertEquals("s01", engine.getCurrentScene());
		key(book, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("s00_play_mode", engine.getCurrentScene());
		engine.goToScene(3);
		// Clearing the log after the jump to scene 3 means the check covers only what the right
		// key does: it must not ask for goToScene s03.
		ShadowLog.clear();
		key(book, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(engineWasAsked("goToScene s03"));
		engine.goToScene(1);
		// Read mode lives in a singleton, so finally restores read-by-myself for later tests; in
		// autoplay the right key leaves the scene at s01.
		ReadModeManager.getInstance().setReadMode(TBMFacadeTypes.ReadMode.TBMFacadeReadModeAutoplay);
		try {
			key(book, KeyEvent.KEYCODE_DPAD_RIGHT);
		} finally {
			ReadModeManager.getInstance().setReadMode(TBMFacadeTypes.ReadMode.TBMFacadeReadModeReadByMyself);
		}
		assertEquals("s01", engine.getCurrentScene());

		// The menu key opens OptionsMenuActivity for a result, with request code 99.
		key(book, KeyEvent.KEYCODE_MENU);
		ShadowActivity.IntentForResult menu = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(OptionsMenuActivity.class.getName(), menu.intent.getComponent().getClassName());
		assertEquals(99, menu.requestCode);
	}

	@Test
	public void moreBooksDialog() throws Exception {
		Locale language = Locale.getDefault();
		// The default locale is global to the JVM, so it is restored in finally; Spanish makes the
		// dialog pick the es images.
		Locale.setDefault(new Locale("es"));
		try {
			BookActivity book = read(BookActivity.class);
			over(ImageView.class).performClick();
			assertTrue(engineWasAsked("pause"));
			Dialog moreBooks = shownDialog(book);
			assertEquals(R.drawable.text_title_es_s, imageOf(moreBooks, R.id.more_books_title));
			assertEquals(R.drawable.text_foot_es_s, imageOf(moreBooks, R.id.more_books_foot));

			moreBooks.findViewById(R.id.more_books_link).performClick();
			assertEquals(PTBaseAppDelegate.URL_GOOGLE_PLAY_DEVELOPER, opened(book));

			moreBooks.findViewById(R.id.more_books_close).performClick();
			// Close starts a TranslateAnimation on the container, and the dialog stays up with the
			// engine paused until the looper runs; shownDialog idles it, and after that the dialog
			// is gone and resume has been logged.
			assertTrue(moreBooks.findViewById(R.id.more_books_container).getAnimation() instanceof TranslateAnimation);
			assertFalse(engineWasAsked("resume"));
			assertNull(shownDialog(book));
			assertTrue(engineWasAsked("resume"));
		} finally {
			Locale.setDefault(language);
		}
	}

	@Test
	public void moreBooksLinkOpensTheDownloadedAddress() throws Exception {
		// An activity built without lifecycle calls, used only to read the port of the more apps
		// address for the local server.
		BookActivity probe = Robolectric.buildActivity(BookActivity.class).get();
		// Serves a JSON body naming the more books address on that port.
		HttpServer server = DownloadFileTest.serve(Uri.parse(probe.getUrlFileMoreApps()).getPort(), "{\"url_more_apps\": \"http://127.0.0.1/more\"}");
		try {
			BookActivity book = read(BookActivity.class);
			// read joined the download thread, so the address is already in the static field;
			// finally resets it for other tests.
			assertEquals("http://127.0.0.1/more", PTBaseAppDelegate.url_more_apps);
			over(ImageView.class).performClick();
			shownDialog(book).findViewById(R.id.more_books_link).performClick();
			assertEquals("http://127.0.0.1/more", opened(book));
		} finally {
			server.stop(0);
			PTBaseAppDelegate.url_more_apps = null;
		}
	}

	static ListView optionsList(Intent request) {
		// setup launches the menu with the book's request intent; its list is the first child of
		// the content frame.
		OptionsMenuActivity menu = Robolectric.buildActivity(OptionsMenuActivity.class, request).setup().get();
		return (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void optionsMenuResults() throws Exception {
		BookActivity book = read(BookActivity.class);
		key(book, KeyEvent.KEYCODE_MENU);
		Intent request = shadowOf(book).getNextStartedActivityForResult().intent;

		ListView list = optionsList(request);
		Activity menu = (Activity) list.getContext();
		// The list has six rows, and row 2 is the third page, "Page 3: s02".
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Page 3: s02", list.getAdapter().getItem(2));
		// Picking a page ends the menu with RESULT_OK; handing that result back to the book moves
		// the engine to s02.
		list.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		shadowOf(book).receiveResult(request, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
		assertEquals("s02", TBMFacade.getInstance().getCurrentScene());

		// A new menu built from the same request is used for the remaining rows.
		list = optionsList(request);
		menu = (Activity) list.getContext();
		// Row 5 opens the store page for the app's package; row 4 ends with RESULT_EXIT, which
		// makes the book show the splash and finish once its tasks run.
		list.performItemClick(null, 5, 5);
		assertEquals(PTBaseAppDelegate.URL_GOOGLE_PREFIX + "com.tb.touchybooksstandalone", opened(menu));
		list.performItemClick(null, 4, 4);
		assertEquals(OptionsMenuActivity.RESULT_EXIT, shadowOf(menu).getResultCode());
		shadowOf(book).receiveResult(request, OptionsMenuActivity.RESULT_EXIT, null);
		assertNotNull(shownDialog(book).findViewById(75));
		runTasks();
		assertTrue(book.isFinishing());
	}

	/**
	 * A 4x4 PNG whose left columns, as many as width, have the colour, the others transparent.
	 */
	static String png(File folder, String name, int color, int width) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Fills columns 0 to width - 1 in every row; the other pixels keep the transparent value
		// of a new ARGB_8888 bitmap.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < 4; y++) {
				bitmap.setPixel(x, y, color);
			}
		}
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	static Bitmap savedPng() {
		// Expects exactly one saved file in the public Pictures folder and deletes it after
		// decoding, so the next call again finds only one.
		File[] saved = Environment.getExternalStoragePublicDirectory("Pictures").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
		saved[0].delete();
		return bitmap;
	}

	@Test
	public void customCommands() throws Exception {
		BookActivity book = read(BookActivity.class);
		String red = png(book.getCacheDir(), "red.png", Color.RED, 4);
		String halfBlue = png(book.getCacheDir(), "half.png", Color.BLUE, 2);

		book.performCustomCommand("saveToDisk", Arrays.<Object>asList(red));
		// A single image is saved as it is: red at its corner.
		assertEquals(Color.RED, savedPng().getPixel(3, 3));
		book.performCustomCommand("saveToDisk", Arrays.<Object>asList(red, halfBlue));
		// With two images, the second is drawn over the first: its blue half covers column 0, and
		// its transparent half lets the red show at column 3.
		Bitmap merged = savedPng();
		assertEquals(Color.BLUE, merged.getPixel(0, 0));
		assertEquals(Color.RED, merged.getPixel(3, 0));

		// change_language passes the code to the engine, which logs it as changeLanguage fr.
		book.performCustomCommand("change_language", Arrays.<Object>asList("fr"));
		assertTrue(engineWasAsked("changeLanguage fr"));

		List<Object> link = Arrays.<Object>asList("market://details?id=x", "https://books.example/x");
		// external_link opens the first address when some activity handles it, and the second one
		// otherwise: with nothing resolving the market address, the https address opens; once a
		// store activity is registered for that intent, the market address opens.
		book.performCustomCommand("external_link", link);
		assertEquals("https://books.example/x", opened(book));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		shadowOf(book.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")), store);
		book.performCustomCommand("external_link", link);
		assertEquals("market://details?id=x", opened(book));

		// Buying the full version opens the URL_GOOGLE_PLAY_DEVELOPER address and finishes the
		// book.
		book.performCustomCommand(PTBaseAppDelegate.COMMAND_ID_BUY_FULL_VERSION, null);
		assertEquals(PTBaseAppDelegate.URL_GOOGLE_PLAY_DEVELOPER, opened(book));
		assertTrue(book.isFinishing());
	}

	@Test
	public void lifecyclePausesResumesAndRestartsTheScene() throws Exception {
		ActivityController<BookActivity> controller = start(BookActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		runTasks();
		ShadowLog.clear();
		// A pause followed by a resume only pauses and resumes the engine; the scene restarts only
		// after a full stop and restart.
		controller.pause();
		assertTrue(engineWasAsked("pause"));
		controller.resume();
		assertTrue(engineWasAsked("resume"));
		assertFalse(engineWasAsked("restartScene s00_play_mode"));

		controller.pause().stop().restart().start().resume();
		assertTrue(engineWasAsked("restartScene s00_play_mode"));
		ShadowLog.clear();
		// Regaining window focus resumes the engine without restarting the scene.
		controller.get().onWindowFocusChanged(true);
		assertTrue(engineWasAsked("resume"));
		assertFalse(engineWasAsked("restartScene s00_play_mode"));
	}

	/**
	 * A book whose external main folder name contains dots.
	 */
	public static class InFolder extends BookActivity {
		@Override
		protected String getExternalMainFolder() {
			return ".my.books";
		}
	}

	@Test
	public void addressesFoldersAndTheUnsupportedVersionDialog() throws Exception {
		BookActivity book = read(BookActivity.class);
		// The config address is built from the app's package name, with _1 before .json.
		assertEquals("http://config.example/TB/config_libros/config_com.tb.touchybooksstandalone_1.json", book.getUrlConfig());
		assertEquals("Pictures", book.getUserDirectory());
		// The user directory is Pictures by default, and for ".my.books" it is "mybooks", the
		// folder name without its dots; the activity is built with get(), so no lifecycle method
		// runs.
		assertEquals("mybooks", Robolectric.buildActivity(InFolder.class).get().getUserDirectory());

		AlertDialog dialog = (AlertDialog) book.createUnsupportedVersionDialog();
		dialog.show();
		assertEquals("This book needs a newer version of the app.\nDo you want to update it now?", shadowOf(dialog).getMessage());
		// Positive opens the URL_GOOGLE_PLAY_DEVELOPER address and brings the splash back, as the
		// exit path does.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(PTBaseAppDelegate.URL_GOOGLE_PLAY_DEVELOPER, opened(book));
		assertNotNull(shownDialog(book).findViewById(75));

		// A freshly read book is used, because the first one is exiting.
		book = read(BookActivity.class);
		dialog = (AlertDialog) book.createUnsupportedVersionDialog();
		dialog.show();
		// Negative also brings the splash back but opens nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull(shownDialog(book).findViewById(75));
		assertNull(opened(book));
	}
}
