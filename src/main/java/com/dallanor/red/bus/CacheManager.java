/*
 * Stores byte arrays and serializable objects as files in a cache directory, one file per string
 * key, and evicts the least recently used files when a size or count limit is exceeded. get
 * returns one instance per directory and process id. Each instance owns a DiskCache that tracks
 * total bytes, file count and per-file access times, first filled by a background scan. Values
 * saved with a saveCycle carry a text header of save time and lifetime, which getAsBytes checks
 * and strips, deleting expired entries on read.
 */
package com.dallanor.red.bus;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CacheManager {

    /**
     * Instances are keyed by absolute directory path plus the process-id suffix, so one directory
     * maps to one manager per process.
     */
    private static Map<String, CacheManager> cacheMap = new HashMap<>();

    private DiskCache diskCache ;

    /**
     * Throws RuntimeException when the directory is absent and cannot be created.
     */
    private CacheManager(File cacheDir, long sizeLimit, int countLimit){

        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }

        diskCache = new DiskCache(cacheDir, sizeLimit, countLimit);
    }

    public static CacheManager get(Context ctx) {
        return get(ctx, "ACache");
    }

    /**
     * Uses a subdirectory of the app cache dir, a 50,000,000-byte size limit and a count limit of
     * Integer.MAX_VALUE.
     */
    public static CacheManager get(Context context, String cacheName) {
        final File cache = new File(context.getCacheDir(), cacheName);
        return get(cache, 50 * 1000 * 1000L, Integer.MAX_VALUE);
    }

    public static CacheManager get(File cacheDir, long sizeLimit, int countLimit) {

        CacheManager manager = cacheMap.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new CacheManager(cacheDir, sizeLimit, countLimit);
            cacheMap.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
        }

        return manager;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * No header is written, so the entry has no expiry.
     */
    public void put(String key, Serializable value){
        put(key, value, -1);
    }

    /**
     * Serializes value with Java serialization. saveCycle is a lifetime in seconds, and -1 stores
     * the data without a header. A value that fails to serialize is logged and nothing is written.
     */
    public void put(String key, Serializable value, int saveCycle){

        ObjectOutputStream oos = null;

        try{

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);

            byte[] data = baos.toByteArray();

            if (saveCycle != -1)
                put(key, data, saveCycle);
            else
                put(key, data);

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                oos.close();
            }catch(IOException e){
            }
        }

    }

    /**
     * Removing first subtracts the old file's size and count before trackFile adds the new ones,
     * so an overwrite is not counted twice.
     */
    public void put(String key, byte[] data){

        remove(key);
        File file = diskCache.fileFor(key);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (out != null){
                try{
                    out.flush();
                    out.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }

            // This runs in finally, so the file is tracked even when the write failed part way.
            diskCache.trackFile(file);
        }

    }

    public void put(String key, byte[] data, int saveCycle){

        // With saveCycle 60 the stored bytes are the header (13 digits of save time followed by
        // "-60 ") and then data.
        byte[] dataToSave = DataHeader.packWithHeader(saveCycle, data);
        put(key, dataToSave);

    }

    /**
     * Returns the stored payload without its header, or null when the key is missing, expired or
     * unreadable. touchFile first marks the file as just used, which moves it to the back of the
     * eviction order.
     */
    public byte[] getAsBytes(String key){

        byte[] data = null;
        RandomAccessFile raf = null;
        try{
            final File file = diskCache.touchFile(key);
            if (!file.exists())
                return data;
            else {

                raf = new RandomAccessFile(file ,"r");
                // Reads the whole file, header included, into one array sized from the file
                // length.
                byte[] dataToRead = new byte[(int) raf.length()];
                raf.read(dataToRead);

                // The handle is closed before remove deletes the file. The second close in finally
                // then has no further effect.
                if (DataHeader.isExpired(dataToRead)) {
                    try {
                        if (raf != null)
                            raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    remove(key);
                    return data;

                }

                // Headerless data, such as values stored without a saveCycle, comes back
                // unchanged.
                data = DataHeader.stripHeader(dataToRead);

            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (raf != null){
                try{
                    raf.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }

        return data;

    }

    /**
     * Deserializes the bytes from getAsBytes. Returns null when there is no entry or
     * deserialization fails, and the caller casts the result to the expected type.
     */
    public Object getAsObject(String key){

        byte[] data = getAsBytes(key);
        Object object = null;
        if (data != null){
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try{
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if (bais != null){
                    try{
                        bais.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
                if (ois != null){
                    try{
                        ois.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return object;
    }

    /**
     * Returns false when the file could not be deleted, including when it does not exist. The
     * counters then stay unchanged.
     */
    public boolean remove(String key){
        return diskCache.remove(key);
    }

    /**
     * Holds the cache's contents in memory: total bytes, file count and each file's last access
     * time. The counters are atomics and the time map is synchronized because the startup scan
     * thread writes them alongside callers' threads.
     */
    public class DiskCache {

        /**
         * Maps each file to its last access time in millis. The smallest value marks the next file
         * to evict.
         */
        final Map<File, Long> modifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        protected File cacheDir;
        private final long sizeLimit;
        private final int countLimit;
        final AtomicLong cacheSize;
        final AtomicInteger cacheCount;

        private DiskCache(File cacheDir, long sizeLimit, int countLimit){

            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            cacheSize = new AtomicLong();
            cacheCount = new AtomicInteger();

            // The scan runs on its own thread. Until it finishes, the counters hold only what puts
            // and removes have added, and its set calls then replace them with the directory
            // totals.
            startScan();

        }

        /**
         * The time map is updated only when setLastModified succeeds, which it does not for a file
         * that does not exist.
         */
        private File touchFile(String key){

            File file = fileFor(key);
            Long current = System.currentTimeMillis();

            if (file.setLastModified(current))
                modifiedTimes.put(file, current);

            return file;

        }

        private void startScan(){

            new Thread(new CacheInitTask(this)).start();

        }

        /**
         * Makes room for a newly written file by evicting the oldest entries, first for the count
         * limit and then for the size limit, and then counts the new file. The new file joins the
         * time map only at the end, so eviction here cannot pick it.
         */
        private void trackFile(File file){

            int countLimit = this.countLimit;
            int curCount = cacheCount.get();

            // The pre-increment tests the count with the new file included. With limit 3 and count
            // 3, 4 > 3 evicts one file and count drops to 2. Then 3 > 3 is false and the loop
            // ends, and the add below leaves 3.
            while (++curCount > countLimit){
                long delSize = evictOldest();
                cacheSize.addAndGet(-1 * delSize);
                curCount = cacheCount.addAndGet(-1);
            }

            cacheCount.addAndGet(1);

            long fileSize = fileSize(file);
            long sizeLimit = this.sizeLimit;
            long curTotal = cacheSize.get();

            // With limit 100, total 90 and a 20-byte file, 110 > 100 evicts the oldest file. If
            // that file held 30 bytes the total becomes 60, 80 fits, and the total ends at 80.
            while (curTotal + fileSize > sizeLimit){
                long delSize = evictOldest();
                curTotal = cacheSize.addAndGet(-1 * delSize);
            }

            cacheSize.addAndGet(fileSize);

            Long current = System.currentTimeMillis();
            file.setLastModified(current);
            modifiedTimes.put(file, current);

        }

        /**
         * Deletes the file with the oldest access time and returns its size, or returns 0 when
         * nothing is tracked.
         */
        private long evictOldest(){

            File needDel = null;
            long fileSize = 0;

            if (modifiedTimes.isEmpty())
                return 0;

            Set<Map.Entry<File, Long>> data = modifiedTimes.entrySet();
            // Iterating a synchronizedMap's entry set requires holding the map's lock. Without it,
            // concurrent puts can throw ConcurrentModificationException.
            synchronized (modifiedTimes) {

                Long curTime = null;
                for (Map.Entry<File, Long> entry : data) {

                    if (needDel == null) {
                        needDel = entry.getKey();
                        curTime = entry.getValue();
                    } else {
                        Long iterateTime = entry.getValue();
                        if (iterateTime < curTime) {
                            needDel = entry.getKey();
                            curTime = entry.getValue();
                        }
                    }

                }

            }

            // The size is read before deletion because length() of a deleted file is 0.
            fileSize = fileSize(needDel);

            if (needDel.delete())
                modifiedTimes.remove(needDel);

            return fileSize;

        }

        long fileSize(File file){
            return file.length();
        }

        /**
         * The file name is the decimal hashCode of the key, so key "a" gives file 97, and keys
         * with equal hash codes share one file.
         */
        private File fileFor(String key){
            return new File(cacheDir,
                    key.hashCode() + "");
        }

        private boolean remove(String key){

            File file = fileFor(key);
            // Measured before delete, since a deleted file reports length 0.
            long size = fileSize(file);
            if (!file.delete())
                return false;

            modifiedTimes.remove(file);
            cacheSize.addAndGet(-1 * size);
            cacheCount.addAndGet(-1);
            return true;

        }

    }

    /**
     * Reads and writes the expiry header. It is a 13-digit zero-padded save time in millis, then
     * '-', then the saveCycle in seconds, then a space, followed by the payload.
     */
    private static class DataHeader {

        /**
         * Returns the first index whose byte equals searchChar, or -1 if there is none. The char
         * is compared numerically against the signed byte.
         */
        private static int indexOfChar(byte[] data, char searchChar) {

            int position = -1;
            for (int i = 0; i < data.length; i++)
                if (data[i] == searchChar) {
                    position = i;
                    break;
                }

            return position;
        }

        private static String createHeader(int saveCycle) {
            String timeMills = System.currentTimeMillis() + "";
            // Pads to 13 digits so the '-' lands at index 13, where hasHeader looks for it.
            while (timeMills.length() < 13) {
                timeMills = "0" + timeMills;
            }
            return timeMills + "-" + saveCycle + " ";
        }

        /**
         * Copies original[from, to). A range past the end leaves the trailing bytes zero, and from
         * > to throws IllegalArgumentException.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {

            int newLength = to - from;
            if (newLength < 0){
                throw new IllegalArgumentException(from + " > " + to);
            }

            byte[] copy = new byte[newLength];
            System.arraycopy(original, from,
                    copy, 0,
                    Math.min(original.length - from, newLength));

            return copy;

        }

        private static byte[] packWithHeader(int saveCycle, byte[] data) {

            byte[] header = createHeader(saveCycle).getBytes();
            byte[] returnVal = new byte[header.length + data.length];

            System.arraycopy(header, 0,
                    returnVal, 0,
                    header.length);
            System.arraycopy(data, 0,
                    returnVal, header.length,
                    data.length);

            return returnVal;

        }

        /**
         * Data without a valid header is treated as never expiring. With a save time of 1000 and
         * saveCycle 60, the entry is expired once the clock passes 61000 millis.
         */
        private static boolean isExpired(byte[] headerAndData){

            String[] headerFields = parseHeader(headerAndData);

            if (headerFields == null || headerFields.length != 2){
                return false;
            }

            String timeStr = headerFields[0];
            while (timeStr.startsWith("0")){
                timeStr = timeStr.substring(1, timeStr.length());
            }
            long saveTime = Long.valueOf(timeStr);

            long saveCycle = Long.valueOf(headerFields[1]);

            if (System.currentTimeMillis() > saveTime + (saveCycle *1000)){
                return true;
            }

            return false;
        }

        /**
         * The payload starts after the first space, which ends the header because the header holds
         * only digits, '-' and the saveCycle.
         */
        private static byte[] stripHeader(byte[] data) {
            return hasHeader(data) ? copyRange(data,
                    indexOfChar(data, ' ') + 1,
                    data.length) : data;
        }

        /**
         * Requires more than 15 bytes, '-' at index 13 and a first space after index 14, so at
         * least one saveCycle character sits between them.
         */
        private static boolean hasHeader(byte[] data) {

            return data != null
                    && data.length > 15
                    && data[13] == '-'
                    && indexOfChar(data, ' ') > 14;

        }

        /**
         * Splits the header into the 13-digit time text and the saveCycle text, or returns null
         * when there is no header.
         */
        private static String[] parseHeader(byte[] header){

            return hasHeader(header) ? new String[]{new String(copyRange(header, 0, 13)),
                    new String(copyRange(header, 14, indexOfChar(header, ' ')))}
                    : null;

        }

    }

}
