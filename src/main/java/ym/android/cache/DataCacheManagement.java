/*
 * Stores protobuf-micro messages on disk in a process-wide singleton, keyed by URL, with each
 * entry carrying an etag and an expiry value. setup must run before getInstance, because
 * getInstance resolves the cache directory through the context that setup stores. getInstance
 * creates the instance lazily and reopens the disk cache whenever the resolved directory differs
 * from the last one. Reads, writes, deletes and lifecycle calls all synchronize on one lock
 * object, and readCacheFile also waits until initDiskCache has finished at least once.
 */
package ym.android.cache;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataCacheManagement {
	public static final String TAG = "CacheManage";
	protected static Context mContext;
	public static final String CACHE_DIR_DATA = "dc";

	private static File cacheDataDir;
	private static DataCacheManagement cacheManagement;

	public static void setup(Context context, String pVersionCode, String pLocale) {
		// Stores the application context rather than the passed one, so the static field does not
		// keep an activity alive.
		mContext = context.getApplicationContext();
		versionCode = pVersionCode;
		locale = pLocale;
		NetworkStateReceiver.setNetworkState(context);
	}

	public static String versionCode;
	public static String locale;
	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours.
	 */
	public static final long TIMEOUT = 6 * 60 * 60 * 1000; // httpexpirate

	public static void tryCacheDir(Context context) {
		context.getCacheDir();
	}

	public static synchronized DataCacheManagement getInstance() {
		if (cacheManagement == null) {
			cacheManagement = new DataCacheManagement();
		}
		// The directory is resolved again on every call, so a change in where Utils places it is
		// noticed here.
		File tempdir = Utils.getCacheDir(mContext, CACHE_DIR_DATA);
		if (tempdir == null) {
			// Lets readers through: with no directory resolved the cache stays unopened.
			cacheManagement.initDiskCache();
			return cacheManagement;
		}
		// Reopens the disk cache whenever the resolved directory changes, for example when storage
		// moves. The old cache object is closed first.
		if (cacheDataDir == null || !cacheDataDir.getAbsoluteFile().equals(tempdir.getAbsoluteFile())) {
			cacheDataDir = tempdir;
			cacheManagement.close();
			cacheManagement.mDiskLruCache = null;
			long time = System.currentTimeMillis();
			cacheManagement.initDiskCache();
			Log.i(TAG, "InitDiskCache:" + (System.currentTimeMillis() - time));
		}
		return cacheManagement;
	}

	/**
	 * Returns an empty-path File instead of null when no directory has been resolved yet.
	 */
	public File getCacheFileDir() {
		if (cacheDataDir == null) {
			return new File("");
		}
		return cacheDataDir;
	}

	/**
	 * Opens the cache only when none is open, and only if usable space is strictly greater than 10
	 * MB. An open failure clears cacheDataDir, so the next getInstance call sees a changed
	 * directory and tries again. The starting flag is cleared and waiters are woken even when
	 * nothing opened, which releases blocked readers.
	 */
	public void initDiskCache() {
		// Set up disk cache
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
				if (cacheDataDir != null) {
					if (!cacheDataDir.exists()) {
						cacheDataDir.mkdirs();
					}
					if (getUsableSpace(cacheDataDir) > DEFAULT_DISK_CACHE_SIZE) {
						try {
							mDiskLruCache = DiskLruCache.open(cacheDataDir, 1, 1, DEFAULT_DISK_CACHE_SIZE);
						} catch (final IOException e) {
							cacheDataDir = null;
							Log.e(TAG, "initDiskCache - " + e);
						}
					}
				}
			}
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}

	private final Object mDiskCacheLock = new Object();

	private boolean mDiskCacheStarting = true;

	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

	public static long getUsableSpace(File path) {
		if (Utils.hasGingerbread()) {
			return path.getUsableSpace();
		}
		try {
			final StatFs stats = new StatFs(path.getPath());
			// Casting to long before multiplying avoids int overflow: 4096-byte blocks times
			// 1,000,000 free blocks is 4,096,000,000, which is above the int range. A failure
			// returns 0, so initDiskCache then skips opening.
			return (long) stats.getBlockSize() * stats.getAvailableBlocks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	protected DiskLruCache mDiskLruCache;

	private final static int DISK_CACHE_INDEX = 0;

	public void clearCache() {
		synchronized (mDiskCacheLock) {
			// Set under the same lock that initDiskCache later clears it under, so readers never
			// see a half-reset cache.
			mDiskCacheStarting = true;
			if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
				try {
					mDiskLruCache.delete();
				} catch (final IOException e) {
					Log.e(TAG, "clearCache - " + e);
				}
				// The field is nulled even if delete failed, so initDiskCache always attempts a
				// fresh open in the same directory.
				mDiskLruCache = null;
			}
			initDiskCache();
		}
	}

	public void flush() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				try {
					mDiskLruCache.flush();
				} catch (final IOException e) {
					Log.e(TAG, "flush - " + e);
				}
			}
		}
	}

	public void close() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				try {
					if (!mDiskLruCache.isClosed()) {
						// The field is nulled only after a successful close, so an IOException
						// leaves the old reference in place.
						mDiskLruCache.close();
						mDiskLruCache = null;
					}
				} catch (final IOException e) {
					Log.e(TAG, "close - " + e);
				}
			}
		}
	}
	
	public static  int networkState = -1;
	public CacheFile getCacheFile(String httpUrl) {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				DiskLruCache.Entry entry = mDiskLruCache.getEntry(httpUrl);
				if (entry != null) {
					// Tag2 is parsed as a long, which matches writeCacheFile storing
					// String.valueOf(expires) there. Unlike readCacheFile, this does not wait for
					// initialization, and it returns null when the cache is unopened.
					return CacheFile.getCacheFile(entry.getKey(), entry.getTag1(), Long.valueOf(entry.getTag2()));
				}
			}
			return null;
		}
	}

	public CacheFile newCacheFile(String httpUrl, String etag, long expires) {
		return CacheFile.newCacheFile(httpUrl, etag, expires);
	}

	public void writeCacheFile(MessageMicro message, CacheFile cacheFile) {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				OutputStream out = null;
				DiskLruCache.Editor editor = null;
				try {
					editor = mDiskLruCache.edit(cacheFile.getKey(), cacheFile.getEtag(),
							String.valueOf(cacheFile.getExpires()));
					if (editor != null) {
						out = editor.newOutputStream(DISK_CACHE_INDEX);
						// The coded stream is flushed before commit, so every serialized byte
						// reaches the entry stream before the edit is committed.
						final CodedOutputStreamMicro codeStream = CodedOutputStreamMicro.newInstance(out);
						message.writeTo(codeStream);
						codeStream.flush();
						editor.commit();
						// Cleared after commit so the finally block does not abort an edit that
						// already succeeded.
						editor = null;
						out.flush();
					}
				} catch (final IOException e) {
					Log.e(TAG, " - " + e);
				} catch (Exception e) {
					Log.e(TAG, " - " + e);
				} catch (NoSuchFieldError e) {
					Log.e(TAG, " - " + e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
					// An edit left open by a failed write would make every later edit of the key
					// return null.
					if (editor != null) {
						try {
							editor.abort();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Blocks until initDiskCache has run at least once, since a new instance starts with
	 * mDiskCacheStarting true and clearCache sets it again. If the cache stays unopened, or the
	 * waiting thread is interrupted, this returns null.
	 */
	public <T extends MessageMicro> T readCacheFile(final Class<T> clazz, final CacheFile cacheFile) {
		synchronized (mDiskCacheLock) {
			// Wait here if work is still being done by initDiskCache()
			// in the background thread.
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			if (mDiskLruCache != null) {
				DiskLruCache.Snapshot snapshot = null;
				try {
					snapshot = mDiskLruCache.get(cacheFile.getKey());
					if (snapshot != null) {
						final InputStream inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
						if (inputStream != null) {
							CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(inputStream);
							// clazz needs an accessible no-argument constructor; otherwise the
							// exception is printed and null is returned.
							return (T) clazz.newInstance().mergeFrom(input);
						}
					}
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (snapshot != null) {
						try {
							snapshot.close();
						} catch (Exception e) {
						}
					}
				}
			}
			return null;
		}
	}

	public boolean deleteCacheFile(final CacheFile cacheFile) {
		synchronized (mDiskCacheLock) {
			try {
				if (cacheFile != null && mDiskLruCache != null) {
					DiskLruCache.Editor editor = null;
					// Deletion goes through an editor opened with the same key and tags that
					// writeCacheFile uses. The result is false when cacheFile is null, the cache
					// is unopened, no editor is granted, or an IOException occurs.
					editor = mDiskLruCache.edit(cacheFile.getKey(), cacheFile.getEtag(),
							String.valueOf(cacheFile.getExpires()));
					if (editor != null) {
						return editor.delete();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
