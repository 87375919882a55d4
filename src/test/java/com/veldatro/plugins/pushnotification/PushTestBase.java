package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.veldatro.backend.GameBackend;
import com.veldatro.plugins.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;

/** Test helper: the game's activity, the backend stand-in, and what Android does with broadcasts and services. */
abstract class PushTestBase {
	Activity activity;
	GameBackend backend;

	@Before
	public void start() throws Exception {
		// Port 0 lets the backend take any free port, so addresses must come from getUrl. It
		// serves files from the drawable folder, which the image push tests fetch.
		backend = new GameBackend(0, new File("src/main/res/drawable"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// UnityMessages is static, so it is cleared to keep one test's messages out of the next.
		UnityMessages.clear();
	}

	@After
	public void stop() {
		backend.stop();
	}

	String pushUrl() {
		return backend.getUrl() + "push/";
	}

	/** Delivers the pending broadcasts, then runs each service Android was asked to start. */
	@SuppressWarnings("unchecked")
	void deliver() throws Exception {
		// Idling first runs the broadcast receivers, which queue their services. Each service can
		// queue another, so the loop runs until none is left.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			Class<Service> service = (Class<Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
	}

	void send(PendingIntent pendingIntent) throws Exception {
		// send only queues the intent on the main looper, and idling runs the receiver before
		// returning.
		pendingIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Notification notification(int id) {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	/** Waits (10 s at most) for the notification that a service posts from its worker thread. */
	Notification awaitNotification(int id) throws InterruptedException {
		// 500 tries of 20 ms give 10 s.
		for (int i = 0; i < 500; i++) {
			if (notification(id) != null)
				return notification(id);
			Thread.sleep(20);
		}
		throw new AssertionError("no notification " + id);
	}

	/** Waits (10 s at most) for the backend's request whose path and query hold all the parts. */
	String awaitRequest(String... parts) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// Backend threads add to requests, so it is read under its lock.
			synchronized (backend.requests) {
				for (GameBackend.Request request : backend.requests) {
					boolean all = true;
					for (String part : parts)
						all &= request.pathAndQuery.contains(part);
					if (all)
						return request.pathAndQuery;
				}
			}
			Thread.sleep(20);
		}
		fail("no request with " + String.join(", ", parts) + "; got " + backend.requests);
		// Never reached because fail throws; it is there only so the method compiles.
		return null;
	}
}
