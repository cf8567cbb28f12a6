// Stand-in for the book engine's facade. The engine is not part of this project: this class keeps the loaded book,
// its scene names and the current scene, puts a surface that draws nothing in the book's place, and logs every call.
package com.gi.touchybooksmotor.facade;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.gi.touchybooksmotor.facade.delegate.TBMFacadeDelegate;
import com.gi.touchybooksmotor.views.EbookWindow;

import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.utils.PlistParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class TBMFacade {

	private static final String TAG = "TBMFacade";

	/**
	 * The newest engine version a book may ask for.
	 */
	public static final String MOTOR_VERSION = "2.0";

	private static TBMFacade instance;

	private EbookWindow ebookWindow;
	private TBMFacadeDelegate delegate;
	private Activity activity;
	private Context context;
	private String ebookDataFolder;
	private HashMap<String, Object> bookConfig = new HashMap<String, Object>();
	private HashMap<String, Object> ebook;
	private List<String> sceneNames = new ArrayList<String>();
	private int currentScene;
	private String system;
	private boolean fullScreen;
	private boolean running;

	public static synchronized TBMFacade getInstance() {
		if (instance == null) {
			instance = new TBMFacade();
		}
		return instance;
	}

	/**
	 * True when version is at least minVersion, comparing the dotted numbers part by part ("1.10" is newer than "1.9").
	 */
	public static boolean isVersionCompatible(String version, String minVersion) {
		String[] parts = version.split("\\.");
		String[] minParts = minVersion.split("\\.");
		for (int i = 0; i < Math.max(parts.length, minParts.length); i++) {
			int part = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
			int minPart = i < minParts.length ? Integer.parseInt(minParts[i].trim()) : 0;
			if (part != minPart) {
				return part > minPart;
			}
		}
		return true;
	}

	public EbookWindow createEbookWindow(Context context) {
		ebookWindow = new EbookWindow(context);
		return ebookWindow;
	}

	public EbookWindow getEbookWindow() {
		return ebookWindow;
	}

	public void setDelegate(TBMFacadeDelegate delegate) {
		this.delegate = delegate;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the context and the book's data folder, and reads the "config" dictionary of the load file.
	 */
	@SuppressWarnings("unchecked")
	public void init(Context context, String internalMainFolder, String ebookDataFolder, String externalMainFolder,
			String externalEbookDataFolder, String loadFile, TBMFacadeTypes.ResourcesLocation location) throws IOException {
		Log.d(TAG, "init " + ebookDataFolder + "/" + loadFile);
		this.context = context;
		this.ebookDataFolder = ebookDataFolder;
		HashMap<String, Object> config = (HashMap<String, Object>) loadPlist(loadFile, location).get("config");
		bookConfig = config != null ? config : new HashMap<String, Object>();
	}

	public HashMap<String, Object> getBookConfig() {
		return bookConfig;
	}

	public HashMap<String, Object> loadPlist(String name, TBMFacadeTypes.ResourcesLocation location) throws IOException {
		return PlistParser.parse(context.getAssets().open(ebookDataFolder + "/" + name));
	}

	/**
	 * A book is supported when it has scenes and asks for no engine newer than this one.
	 */
	public boolean isEbookSupported(HashMap<String, Object> ebookData) {
		String motorVersion = (String) ebookData.get("motorVersion");
		return ebookData.get("scenes") instanceof HashMap
				&& (motorVersion == null || isVersionCompatible(MOTOR_VERSION, motorVersion));
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> loadEbook(Context context, String internalMainFolder, String ebookDataFolder,
			String externalMainFolder, String externalEbookDataFolder, String loadFile, String system,
			HashMap<String, Object> metadata, HashMap<String, Object> ebookData, TBMFacadeTypes.ResourcesLocation location,
			boolean isDemo, boolean isFullScreen) {
		ebook = ebookData;
		sceneNames = new ArrayList<String>(new TreeMap<String, Object>((HashMap<String, Object>) ebookData.get("scenes")).keySet());
		currentScene = 0;
		this.system = system;
		fullScreen = isFullScreen;
		running = true;
		Log.d(TAG, "loadEbook " + sceneNames + " for " + system + (isDemo ? " (demo)" : ""));
		return ebook;
	}

	/**
	 * Puts the surface in the window: the book's aspect (3:2 for iPhone, 4:3 for iPad) fitted and centred, or the
	 * whole window when full screen.
	 */
	public void start() throws IOException {
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		int width = screen.widthPixels;
		int height = screen.heightPixels;
		if (!fullScreen) {
			float aspect = "iPad".equalsIgnoreCase(system) ? 4f / 3f : 3f / 2f;
			if (width > height * aspect) {
				width = Math.round(height * aspect);
			} else {
				height = Math.round(width / aspect);
			}
		}
		Log.d(TAG, "start " + width + "x" + height + " in " + screen.widthPixels + "x" + screen.heightPixels);
		ebookWindow.addView(new CCGLSurfaceView(context), new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
	}

	public boolean isRunning() {
		return running;
	}

	public void pause() {
		Log.d(TAG, "pause");
	}

	public void resume() {
		Log.d(TAG, "resume");
	}

	public void nextScene() {
		goToScene(currentScene + 1);
	}

	public void previousScene() {
		goToScene(currentScene - 1);
	}

	public void goToScene(Integer index) {
		if (index >= 0 && index < sceneNames.size()) {
			currentScene = index;
			Log.d(TAG, "goToScene " + sceneNames.get(currentScene));
		}
	}

	public void restartScene() {
		Log.d(TAG, "restartScene " + getCurrentScene());
	}

	public String getCurrentScene() {
		return sceneNames.isEmpty() ? null : sceneNames.get(currentScene);
	}

	public String getLastScene() {
		return sceneNames.isEmpty() ? null : sceneNames.get(sceneNames.size() - 1);
	}

	public void changeLanguage(String language, TBMFacadeTypes.ResourcesLocation location) {
		Log.d(TAG, "changeLanguage " + language);
	}

	public void lowMemoryWarning() {
		Log.d(TAG, "lowMemoryWarning");
	}

	public void releaseResources() {
		running = false;
		sceneNames = new ArrayList<String>();
		Log.d(TAG, "releaseResources");
	}
}
