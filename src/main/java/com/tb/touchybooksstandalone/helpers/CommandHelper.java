package com.tb.touchybooksstandalone.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.gi.androidutilities.tools.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Carries out the custom commands that the book's engine sends to the app.
 */
public class CommandHelper {

	/**
	 * Opens the full version's page and leaves the book.
	 */
	public static void buyFullVersion(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		activity.finish();
	}

	/**
	 * Copies the engine's image file as a PNG into the public folder named directory.
	 */
	public static void saveImage(Context context, String commandId, String image, String directory) {
		saveImageToPath(context, commandId, image, directory, null);
	}

	/**
	 * Like saveImage, but writes to earlyPath when it is given.
	 */
	public static void saveImageToPath(Context context, String commandId, String image, String directory, String earlyPath) {
		savePng(context, BitmapFactory.decodeFile(image), commandId, directory, earlyPath);
	}

	/**
	 * Draws image1 over image0 and saves the result as one PNG.
	 */
	public static void saveImages(Context context, String commandId, String image0, String image1, String directory, String earlyPath) {
		Bitmap bottom = BitmapFactory.decodeFile(image0);
		Bitmap top = BitmapFactory.decodeFile(image1);
		if (bottom == null || top == null) {
			LogUtils.error("CommandHelper", "Cannot read " + image0 + " or " + image1);
			return;
		}
		Bitmap merged = bottom.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(merged).drawBitmap(top, 0, 0, null);
		savePng(context, merged, commandId, directory, earlyPath);
	}

	/**
	 * Opens url, or fallbackUrl when nothing on the device can open url.
	 */
	public static void openExternalLink(Activity activity, String url, String fallbackUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
		}
		activity.startActivity(intent);
	}

	private static void savePng(Context context, Bitmap bitmap, String commandId, String directory, String earlyPath) {
		if (bitmap == null) {
			LogUtils.error("CommandHelper", "No image to save for " + commandId);
			return;
		}
		File file;
		if (earlyPath != null) {
			file = new File(earlyPath);
		} else {
			File folder = Environment.getExternalStoragePublicDirectory(directory);
			folder.mkdirs();
			file = new File(folder, commandId + "_" + System.currentTimeMillis() + ".png");
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		} catch (IOException e) {
			LogUtils.error("CommandHelper", "Cannot save " + file + ": " + e.getMessage());
		}
	}
}
