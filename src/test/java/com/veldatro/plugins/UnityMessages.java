package com.veldatro.plugins;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/** Test helper: waits, bounded, for what the plug-ins send to Unity through the UnityPlayer stand-in. */
public final class UnityMessages {
    /**
     * Both the plug-in code and the test can run on other threads; starting from an empty list
     * keeps one test's messages out of the next test's waits.
     */
    public static void clear() {
        UnityPlayer.messages.clear();
    }

    /** Takes the first message that the game object's method received, waiting up to 10 s for it. */
    public static String await(String gameObject, String method) {
        long end = System.currentTimeMillis() + 10000;
        // A do-while scans at least once, so a message that is already there is found even if the
        // deadline has passed.
        do {
            // The scan and the removal happen under the list's lock, so no other thread that locks
            // the list can change it in between.
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[0].equals(gameObject) && m[1].equals(method)) {
                        // The method returns right after the removal, so the for-each never
                        // continues over the changed list. A second await for the same pair needs
                        // a second message.
                        UnityPlayer.messages.remove(m);
                        return m[2];
                    }
                }
            }
            // Polls every 20 ms until the 10 s deadline.
            sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("Unity got no " + gameObject + "." + method + "; it got " + received());
    }

    /** What Unity has received so far, as "object.method(message)". */
    public static ArrayList<String> received() {
        ArrayList<String> list = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                list.add(m[0] + "." + m[1] + "(" + m[2] + ")");
            }
        }
        return list;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
