/*
 * Keeps an access-ordered index in memory (entries) that mirrors the files of one directory; size
 * is the total byte length of all committed values. open checks the version file and then load
 * rebuilds the index from the .meta files in modification-time order. get touches the meta file so
 * that this order survives a restart. A write goes edit, then Editor.newOutputStream for each
 * index, then commit or abort; both end in completeEdit, which renames temp files, rewrites the
 * meta file, re-indexes the entry and trims to maxSize. Every public method holds the cache's
 * lock, except delete, which takes it through close, and stream writes.
 */
package ym.android.cache;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bounded disk cache: each entry has a key, two text tags (DataCacheManagement keeps the etag
 * and the expiry time there) and valueCount values. Each entry lives in the directory as
 * "<md5 of key>.meta" (key and tags) and "<md5 of key>.<index>" (values); an edit writes ".tmp"
 * files that commit puts in place. When the values pass maxSize bytes, the least recently used
 * entries are removed. A directory written with another appVersion or valueCount is cleared.
 */
public final class DiskLruCache implements Closeable {

    /**
     * Holds the "appVersion valueCount" string written with writeUTF.
     */
    private static final String VERSION_FILE = "cache.version";
    private static final String META_SUFFIX = ".meta";
    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * The total length of every committed value of the indexed entries. load, completeEdit, remove
     * and trimToSize keep it in step.
     */
    private long size;
    /**
     * Once set, checkNotClosed makes getEntry, get, edit, remove and flush throw
     * IllegalStateException.
     */
    private boolean closed;
    /**
     * accessOrder true means every get or put moves a key to the end, so iteration starts at the
     * least recently used entry; trimToSize relies on this. getEntry counts as a use too.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Zero or negative limits are rejected before anything on disk is touched.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        // Failure is reported only when the directory still does not exist after mkdirs.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // For example, appVersion 3 and valueCount 2 give "3 2". Raising appVersion therefore
        // wipes every entry on the next open.
        String version = appVersion + " " + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        // A missing or unreadable version file reads as null, which also clears the directory.
        if (!version.equals(readVersion(versionFile))) {
            deleteContents(directory);
            DataOutputStream out = new DataOutputStream(new FileOutputStream(versionFile));
            try {
                out.writeUTF(version);
            } finally {
                out.close();
            }
        }
        cache.load();
        return cache;
    }

    /**
     * Any IOException gives null, so a damaged version file counts as a mismatch.
     */
    private static String readVersion(File versionFile) {
        if (!versionFile.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(versionFile));
            try {
                return in.readUTF();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the entries back, oldest use first, and drops leftovers of unfinished edits. */
    private void load() {
        // A null listing, for example when the path is not a readable directory, leaves the cache
        // empty.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> metas = new ArrayList<File>();
        for (File f : files) {
            if (f.getName().endsWith(TMP_SUFFIX)) {
                f.delete();
            } else if (f.getName().endsWith(META_SUFFIX)) {
                metas.add(f);
            }
        }
        // The files are sorted oldest modification first, so inserting them into the
        // access-ordered map rebuilds the least-recently-used order. For example, metas touched at
        // t=5 and t=2 load as t=2 then t=5, and t=2 is evicted first.
        File[] sorted = metas.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                // The sign of the long difference is compared instead of casting it to int, which
                // could overflow when the times are far apart.
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        for (File meta : sorted) {
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(meta));
                Entry entry;
                try {
                    // The read order (key, tag1, tag2) must match the write order in completeEdit.
                    entry = new Entry(in.readUTF());
                    entry.tag1 = in.readUTF();
                    entry.tag2 = in.readUTF();
                } finally {
                    in.close();
                }
                long length = 0;
                boolean complete = true;
                // An entry is indexed only if every value index has a clean file. With valueCount
                // 2 and only ".0" present, all of its files are deleted.
                for (int i = 0; i < valueCount; i++) {
                    File value = entry.getCleanFile(i);
                    if (!value.exists()) {
                        complete = false;
                        break;
                    }
                    // Lengths come from the file system, so size matches what is on disk.
                    entry.lengths[i] = value.length();
                    length += value.length();
                }
                if (complete) {
                    entries.put(entry.key, entry);
                    size += length;
                } else {
                    deleteEntryFiles(entry);
                }
            } catch (IOException e) {
                // An unreadable meta file is deleted and its entry is not indexed.
                meta.delete();
            }
        }
    }

    /** The entry's key and tags, or null when there is no such entry. */
    public synchronized Entry getEntry(String key) {
        // Returns the live Entry; its tags reflect the last commit.
        checkNotClosed();
        return entries.get(key);
    }

    /** The values of the entry, or null when there is no such entry. Close it after reading. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A value file missing on disk closes the streams already opened and returns null; the
            // entry stays in the index.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        // Touching the meta file records this use for the order that load rebuilds after a
        // restart.
        entry.getMetaFile().setLastModified(System.currentTimeMillis());
        // The caller must close the Snapshot, since it holds one open file stream per value.
        return new Snapshot(ins);
    }

    /** An editor that replaces the entry's values and tags, or null while another edit is open. */
    public synchronized Editor edit(String key, String tag1, String tag2) throws IOException {
        checkNotClosed();
        Entry entry = entries.get(key);
        // A new entry is not added to entries until commit, so get and getEntry do not see it
        // during the edit, and an abort leaves no trace of it.
        if (entry == null) {
            entry = new Entry(key);
        } else if (entry.currentEditor != null) {
            // Only one editor per key at a time; a second caller gets null.
            return null;
        }
        // Null tags become "", because writeUTF would throw on null when completeEdit writes the
        // meta file.
        Editor editor = new Editor(entry, tag1 == null ? "" : tag1, tag2 == null ? "" : tag2);
        entry.currentEditor = editor;
        return editor;
    }

    /** Removes the entry; true when there was one. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = entries.get(key);
        // An entry that is being edited is not removed; this is why Editor.delete aborts first.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        entries.remove(key);
        for (int i = 0; i < valueCount; i++) {
            // Subtracts every value length of the entry, keeping size equal to the remaining
            // entries' total.
            size -= entry.lengths[i];
        }
        deleteEntryFiles(entry);
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** Entries are written through at commit, so this only checks the cache is open. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
    }

    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        // The loop runs over a copy of the values. The aborts run before closed is set, so each
        // one takes completeEdit's failure path and deletes its temp files.
        for (Entry entry : new ArrayList<Entry>(entries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        closed = true;
    }

    /** Closes the cache and deletes everything in its directory. */
    public void delete() throws IOException {
        // close takes the lock; deleteContents then removes every file, including the version
        // file, so the next open starts empty.
        close();
        deleteContents(directory);
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // An editor that is already finished, for example one committed twice or committed after
        // an abort, no longer matches currentEditor and is rejected.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // This is cleared before anything can throw, so a failed rename below still frees the
        // entry for a new edit.
        entry.currentEditor = null;
        if (success) {
            for (int i = 0; i < valueCount; i++) {
                // Every index needs either new or old data. For example, a new entry with
                // valueCount 2 where only stream 0 was written has no ".1" file, so the commit
                // turns into an abort.
                if (!entry.getDirtyFile(i).exists() && !entry.getCleanFile(i).exists()) {
                    success = false;
                    break;
                }
            }
        }
        // A discarded edit only deletes temp files. The index and size stay as they were, and a
        // new entry is never added. After close, commits are discarded too.
        if (!success || closed) {
            for (int i = 0; i < valueCount; i++) {
                entry.getDirtyFile(i).delete();
            }
            return;
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            // An index that was not rewritten keeps its old file and length.
            if (dirty.exists()) {
                File clean = entry.getCleanFile(i);
                if (clean.exists() && !clean.delete()) {
                    throw new IOException("cannot replace " + clean);
                }
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot write " + clean);
                }
                // For example, with size 500, an old length of 100 and a new one of 40, size
                // becomes 440.
                size = size - entry.lengths[i] + clean.length();
                entry.lengths[i] = clean.length();
            }
        }
        entry.tag1 = editor.tag1;
        entry.tag2 = editor.tag2;
        // The meta file is written only after all values are in place. Its fresh modification time
        // marks the entry as just used for the next load.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(entry.getMetaFile()));
        try {
            out.writeUTF(entry.key);
            out.writeUTF(entry.tag1);
            out.writeUTF(entry.tag2);
        } finally {
            out.close();
        }
        // put adds a new entry or moves an existing one to the most-recent end before trimming, so
        // older entries go first.
        entries.put(entry.key, entry);
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        // For example, with maxSize 1000 and entries of 300 and 400 (oldest first) plus a new 500,
        // size 1200 drops the 300 and stops at 900. An entry larger than maxSize on its own is
        // removed once everything older is gone.
        while (size > maxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry.currentEditor != null) {
                // Entries being edited are skipped, so the loop can end with size still above
                // maxSize.
                continue;
            }
            it.remove();
            for (int i = 0; i < valueCount; i++) {
                size -= entry.lengths[i];
            }
            deleteEntryFiles(entry);
        }
    }

    private void deleteEntryFiles(Entry entry) {
        entry.getMetaFile().delete();
        for (int i = 0; i < valueCount; i++) {
            entry.getCleanFile(i).delete();
            // Temp files go too, so no leftover of an edit survives the entry.
            entry.getDirtyFile(i).delete();
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first so that their delete can succeed.
                deleteContents(file);
            }
            // This throws only when the file is still there after a failed delete; a file that
            // vanished meanwhile is not an error.
            if (!file.delete() && file.exists()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    private static String fileName(String key) {
        try {
            // MD5 and UTF-8 are both required on the platform, so the IllegalStateException below
            // is not expected. Any key, including one with "/", maps to a flat name of 32 hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops sign extension and %02x keeps the leading zero; for example, byte
                // -1 gives "ff" and byte 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An entry's key and its two tags. */
    public final class Entry {
        private final String key;
        private final String name;
        /**
         * The byte length of each committed value file; all zeros for an entry that was never
         * committed.
         */
        private final long[] lengths = new long[valueCount];
        private String tag1 = "";
        private String tag2 = "";
        /**
         * Non-null while an edit is open; edit, remove and trimToSize check it.
         */
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.name = fileName(key);
        }

        public String getKey() {
            return key;
        }

        public String getTag1() {
            return tag1;
        }

        public String getTag2() {
            return tag2;
        }

        private File getMetaFile() {
            return new File(directory, name + META_SUFFIX);
        }

        private File getCleanFile(int i) {
            return new File(directory, name + "." + i);
        }

        private File getDirtyFile(int i) {
            return new File(directory, name + "." + i + TMP_SUFFIX);
        }
    }

    /** Writes an entry's values; commit puts them in place with the tags given to edit. */
    public final class Editor {
        private final Entry entry;
        private final String tag1;
        private final String tag2;

        private Editor(Entry entry, String tag1, String tag2) {
            this.entry = entry;
            this.tag1 = tag1;
            this.tag2 = tag2;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                // An editor from a finished edit cannot write any more.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                // Each call truncates the temp file for that index; the caller closes the stream
                // before commit.
                return new FileOutputStream(entry.getDirtyFile(index));
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }

        /** Drops this edit and removes the entry; true when an entry was removed. */
        public boolean delete() throws IOException {
            abort();
            // remove returns false for an entry that was never committed, since only committed
            // entries are in the index.
            return remove(entry.key);
        }
    }

    /** The values of an entry as read at get(). */
    public final class Snapshot implements Closeable {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            // index must be below valueCount, or the array access throws.
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }
}
