/*
 * Exercises the disk cache in a fresh temporary folder per test. It covers storing and reading
 * objects and bytes, expiry, removal, and eviction of the oldest entry once a count or byte limit
 * is passed. The open helper waits out the cache's start-up scan before any call is made.
 */
package com.dallanor.red.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallanor.red.model.entity.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static CacheManager open(File dir, long sizeLimit, int countLimit) throws InterruptedException {
        CacheManager cache = CacheManager.get(dir, sizeLimit, countLimit);
        Thread.sleep(200); // the start-up scan runs on its own thread
        return cache;
    }

    @Test
    public void putReadBackExpireAndRemove() throws Exception {
        CacheManager cache = open(tmp.newFolder(), 10_000, 10);
        User user = new User();
        user.userId = "10001";
        cache.put("user", user);
        assertEquals("10001", ((User) cache.getAsObject("user")).userId);

        // The third argument is a lifetime. 60 keeps the entry readable, while 0 leaves it stale
        // after the 5 ms pause.
        cache.put("kept", "abc".getBytes(), 60);
        assertArrayEquals("abc".getBytes(), cache.getAsBytes("kept"));
        cache.put("expired", "abc".getBytes(), 0);
        Thread.sleep(5);
        assertNull(cache.getAsBytes("expired"));

        assertTrue(cache.remove("user"));
        assertNull(cache.getAsObject("user"));
    }

    @Test
    public void evictsTheOldestOverCountOrSizeLimit() throws Exception {
        // A file left by an earlier run is found by the start-up scan and counts.
        File dir = tmp.newFolder();
        // The file is named from the key's hashCode, matching the name the test reads back as key
        // "old". A modified time of 1000 ms after the epoch makes it older than anything put
        // later.
        File old = new File(dir, String.valueOf("old".hashCode()));
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write("abc".getBytes());
        }
        old.setLastModified(1000);
        CacheManager byCount = open(dir, 10_000, 2);
        byCount.put("a", "abc".getBytes());
        // The pause gives "b" a later modified time than "a", so there is no tie over which entry
        // is oldest.
        Thread.sleep(5);
        byCount.put("b", "abc".getBytes());
        assertNull(byCount.getAsBytes("old"));
        assertNotNull(byCount.getAsBytes("a"));
        assertNotNull(byCount.getAsBytes("b"));

        // The limit is 10 bytes. Two 6-byte entries make 12, so putting "b" must evict the older
        // "a".
        CacheManager bySize = open(tmp.newFolder(), 10, 100);
        bySize.put("a", "123456".getBytes());
        Thread.sleep(5);
        bySize.put("b", "123456".getBytes());
        assertNull(bySize.getAsBytes("a"));
        assertNotNull(bySize.getAsBytes("b"));
    }

    @Test
    public void missingRemovedAndReplacedKeysKeepTheTotalsRight() throws Exception {
        // Reading a key that was never put, or removing one, leaves nothing for eviction to chase.
        CacheManager cache = open(tmp.newFolder(), 10, 100);
        assertNull(cache.getAsBytes("never"));
        putWithin(cache, "a", "123456");
        assertTrue(cache.remove("a"));
        // With "a" removed the total is back to 0, so "b" fits alone. "c" then brings the total to
        // 12 bytes and evicts "b".
        putWithin(cache, "b", "123456");
        Thread.sleep(5);
        putWithin(cache, "c", "123456");
        assertNull(cache.getAsBytes("b"));
        assertNotNull(cache.getAsBytes("c"));

        // Putting a key again replaces its size instead of adding to it.
        putWithin(cache, "c", "78901");
        assertArrayEquals("78901".getBytes(), cache.getAsBytes("c"));
    }

    private static void putWithin(CacheManager cache, String key, String value) throws InterruptedException {
        // The put runs on its own thread with two seconds to finish. A put stuck in eviction
        // leaves the thread alive and fails the assertion, and the daemon flag keeps that thread
        // from holding the JVM open.
        Thread put = new Thread(() -> cache.put(key, value.getBytes()));
        put.setDaemon(true);
        put.start();
        put.join(2000);
        assertTrue("put of " + key + " did not return", !put.isAlive());
    }
}
