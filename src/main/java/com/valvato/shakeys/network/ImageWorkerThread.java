/*
 * Downloads product images on a background thread and saves them as PNG files in a "shakeys"
 * folder under the app's private files directory, skipping any file that already exists. The
 * constructor used decides the mode: one URL and file name, or a list whose ProductModel items
 * supply each URL and name in turn. The inner thread's run reads these shared fields, creates the
 * folder and a .nomedia entry, then decodes each image twice. The first pass reads only its
 * bounds; the second uses a power-of-two sample size from calculateInSampleSize. List-mode images
 * are drawn into a 350 by 350 canvas, while the single-URL mode saves the decoded bitmap
 * unchanged.
 */
package com.valvato.shakeys.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.valvato.shakeys.model.ProductModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ImageWorkerThread {
	/**
	 * Source address and base file name. In list mode each ProductModel item overwrites both, so
	 * an item of another type reuses the values left by the item before it.
	 */
	String mUrl;
	String mfilename;
	private Context mcontext;
	private String TAG = ImageWorkerThread.class.getSimpleName();
	/**
	 * A null list selects the single-URL path in run; a non-empty list drives one download per
	 * item.
	 */
	List<?> marr;

	/**
	 * Single-image mode leaves marr null, so run saves the decoded bitmap without fitting it to
	 * the square canvas.
	 */
	public ImageWorkerThread(Context context, String serverUrl,
			String databaseFileName) {
		mUrl = serverUrl;
		mfilename = databaseFileName;
		mcontext = context;
	}

	/**
	 * List mode leaves mUrl and mfilename unset until run fills them from each item.
	 */
	public ImageWorkerThread(Context context, List<?> arr) {
		marr = arr;
		mcontext = context;
	}

	/*
	 * This method starts downloading a file
	 */
	public void startDownload() {
		// Each call starts a new thread that reads and writes mUrl and mfilename, which are shared
		// by every thread started from the same instance.
		Log.i(TAG, "STARTING DOWNLOAD OF IMAGE");
		new downloadImage().start();
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the request. For a
	 * 1400 by 1000 image and a 350 by 350 request, the halves are 700 and 500. At 1, 700 > 350 and
	 * 500 > 350, so the size doubles to 2. Then 700/2 = 350 is not above 350, so the result is 2,
	 * giving a 700 by 500 decode.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image that already fits on both axes keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/*
	 * This method downloads an image
	 */
	class downloadImage extends Thread {
		/**
		 * Target size in pixels for the sample-size request in every mode and for the list-mode
		 * canvas.
		 */
		int width = (350);
		int height = (350);
		Bitmap image;

		/**
		 * Opens a new connection on each call, so every image is fetched twice, once for bounds
		 * and once for pixels.
		 */
		private Bitmap decode(URL url, BitmapFactory.Options options)
				throws IOException {
			InputStream in = url.openConnection().getInputStream();
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		}

		/**
		 * If compressing or closing fails, the stream is closed and the partial file deleted, so a
		 * later run will not treat it as already downloaded.
		 */
		private void save(Bitmap bitmap, File file) throws IOException {
			FileOutputStream out = new FileOutputStream(file);
			boolean saved = false;
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
				out.close();
				saved = true;
			} finally {
				if (!saved) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					file.delete();
				}
			}
		}

		@Override
		public void run() {
			Log.i(TAG, "DOWNLOADING IMAGE");
			// Creating folder directory to save file into
			image = null;
			// One try block wraps the whole loop, so any exception or out-of-memory error stops
			// the remaining items; each is only printed.
			try {
				if (marr != null) {
					if (marr.size() > 0) {
						for (int i = 0; i < marr.size(); i++) {
							// determine url and name here
							if (marr.get(i) instanceof ProductModel) {
								Log.i(TAG, "true");
								mUrl = ((ProductModel) marr.get(i))
										.getImgPath();
								mfilename = ((ProductModel) marr.get(i))
										.getProductTypeID();
							} else {
								Log.i(TAG, "false");
							}// end if
							String storagePath = mcontext.getFilesDir()
									+ "/shakeys";
							Log.v(TAG, "storage path " + storagePath);

							File storageDirectory = new File(storagePath);
							if (storageDirectory.exists() == false) {
								Log.v(TAG, "directory url " + storagePath);
								// If the directory doesnt exist make it
								storageDirectory.mkdirs();

							}// end if
							// mkdirs creates the .nomedia entry as a directory, not an empty file.
							String noMedia = mcontext.getFilesDir()
									+ "/shakeys/.nomedia";
							File noMediaFile = new File(noMedia);
							if (noMediaFile.exists() == false) {
								// If the directory doesnt exist make it
								noMediaFile.mkdirs();

							}
							// The text "null" marks an item with no image path, and no download is
							// attempted for it.
							if (!"null".equals(mUrl)) {
								URL url = new URL(mUrl);
								File file = new File(storageDirectory,
										mfilename + ".png");

								// An existing file is never fetched again, so a changed image
								// keeps its old copy under the same name.
								if (file.exists() == false) {
									Log.i(TAG,
											"file does not exist starting download");
									// now download
									BitmapFactory.Options options = new BitmapFactory.Options();
									// This pass fills only outWidth and outHeight and allocates no
									// pixels.
									options.inJustDecodeBounds = true;
									decode(url, options);
									options.inSampleSize = calculateInSampleSize(
											options, width, height);
									options.inJustDecodeBounds = false;
									options.inPurgeable = true;
									options.inInputShareable = true;
									image = decode(url, options);

									Bitmap scaledImage = Bitmap
											.createBitmap(
													width,
													height,
													Bitmap.Config.ARGB_8888);
									float originalWidth = image.getWidth(), originalHeight = image
											.getHeight();
									Canvas canvas = new Canvas(scaledImage);
									// The scale fills the 350-pixel width. A 700 by 500 decode
									// gives a scale of 0.5 and a height of 250, so yTranslation is
									// (350 - 250) / 2 = 50, leaving transparent bands of 50 pixels
									// above and below. An image taller than it is wide gets a
									// negative offset and is cropped top and bottom.
									float scale = width / originalWidth;
									float xTranslation = 0.0f, yTranslation = (height - originalHeight
											* scale) / 2.0f;

									Matrix transformation = new Matrix();
									transformation.postTranslate(xTranslation,
											yTranslation);
									// preScale puts the scale before the translation, so the
									// offset is measured in canvas pixels.
									transformation.preScale(scale, scale);

									Paint paint = new Paint();
									paint.setFilterBitmap(true);

									canvas.drawBitmap(image, transformation,
											paint);
									// write the scaled image to the file
									save(scaledImage, file);

									// Only the decoded source is recycled; scaledImage is left for
									// the garbage collector.
									image.recycle();

								}// end if when the file does not exist
							}
						}// end for when image path and name is taken from marr
					} else {
						// An empty list runs the same steps once, using mUrl and mfilename as they
						// stand.
						String storagePath = mcontext.getFilesDir()
								+ "/shakeys";
						Log.v(TAG, "storage path " + storagePath);

						File storageDirectory = new File(storagePath);
						if (storageDirectory.exists() == false) {
							Log.v(TAG, "directory url " + storagePath);
							// If the directory doesnt exist make it
							storageDirectory.mkdirs();

						}// end if
						String noMedia = mcontext.getFilesDir()
								+ "/shakeys/.nomedia";
						File noMediaFile = new File(noMedia);
						if (noMediaFile.exists() == false) {
							// If the directory doesnt exist make it
							noMediaFile.mkdirs();

						}
						if (!"null".equals(mUrl)) {
							URL url = new URL(mUrl);
							File file = new File(storageDirectory, mfilename
									+ ".png");

							if (file.exists() == false) {
								Log.i(TAG,
										"file does not exist starting download");
								// now download
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								decode(url, options);
								options.inSampleSize = calculateInSampleSize(
										options, width, height);
								options.inJustDecodeBounds = false;
								options.inPurgeable = true;
								options.inInputShareable = true;
								image = decode(url, options);

								Bitmap scaledImage = Bitmap
										.createBitmap(width, height,
												Bitmap.Config.ARGB_8888);
								float originalWidth = image.getWidth(), originalHeight = image
										.getHeight();
								Canvas canvas = new Canvas(scaledImage);
								float scale = width / originalWidth;
								float xTranslation = 0.0f, yTranslation = (height - originalHeight
										* scale) / 2.0f;

								Matrix transformation = new Matrix();
								transformation.postTranslate(xTranslation,
										yTranslation);
								transformation.preScale(scale, scale);

								Paint paint = new Paint();
								paint.setFilterBitmap(true);

								canvas.drawBitmap(image, transformation, paint);
								// write the scaled image to the file
								save(scaledImage, file);
								image.recycle();

							}// end if when the file does not exist
						}// if not null
					}

				} else {
					// Single-URL mode uses the values passed to the first constructor.
					String storagePath = mcontext.getFilesDir() + "/shakeys";
					Log.v(TAG, "storage path " + storagePath);

					File storageDirectory = new File(storagePath);
					if (storageDirectory.exists() == false) {
						Log.v(TAG, "directory url " + storagePath);
						// If the directory doesnt exist make it
						storageDirectory.mkdirs();

					}// end if
					String noMedia = mcontext.getFilesDir()
							+ "/shakeys/.nomedia";
					File noMediaFile = new File(noMedia);
					if (noMediaFile.exists() == false) {
						// If the directory doesnt exist make it
						noMediaFile.mkdirs();

					}
					if (!"null".equals(mUrl)) {
						URL url = new URL(mUrl);
						File file = new File(storageDirectory, mfilename
								+ ".png");

						if (file.exists() == false) {
							Log.i(TAG,
									"file does not exist starting download");
							// now download
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							decode(url, options);
							options.inSampleSize = calculateInSampleSize(
									options, width, height);
							options.inJustDecodeBounds = false;
							options.inPurgeable = true;
							options.inInputShareable = true;
							image = decode(url, options);
							// The sampled decode is saved as is, so the file keeps the image's own
							// proportions and is not forced to 350 by 350.
							save(image, file);
							image.recycle();

						}// end if when the file does not exist
					}

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError OoM) {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
				// keep it from escaping the thread.
				OoM.printStackTrace();

			}

		}// end of run method

	}// end of downloadImage class

}
