/*
 * Scans a cache directory once, adding up file sizes and file counts into the cache's counters and
 * recording each file's last-modified time for eviction order.
 */
package com.dallanor.red.bus;

import java.io.File;

class CacheInitTask implements Runnable {

    final CacheManager.DiskCache cache;

    CacheInitTask(CacheManager.DiskCache cache){
        this.cache = cache;
    }

    @Override
    public void run() {
        int size = 0;
        int amountFiles = 0;

        File rootFile = cache.cacheDir;
        File[] files = rootFile.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and the counters
        // then stay at zero.
        if (files != null) {
            for (File f : files) {
                size += cache.fileSize(f);
                amountFiles++;
                cache.modifiedTimes.put(f, f.lastModified());
            }

            cache.cacheSize.set(size);
            cache.cacheCount.set(amountFiles);
        }
    }
}
