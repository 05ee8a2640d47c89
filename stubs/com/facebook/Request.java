/*
 * Stand-in for the Facebook Android SDK 3.x Request (sign-in service): Graph requests are not sent
 * anywhere; each completes later on the main thread, with no error when its session is open and
 * with a FacebookRequestError when it is closed or absent. The "me" request answers a user whose
 * id is derived from the session's access token (same token, same id).
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * Each factory keeps only the session and a callback and drops any message or image, so nothing is
 * posted; the session's state is read when the request completes, not when it is built.
 */
public class Request {
    private final Session session;
    private final Callback callback;
    private final GraphUserCallback graphUserCallback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, Callback callback, GraphUserCallback graphUserCallback) {
        this.session = session;
        this.callback = callback;
        this.graphUserCallback = graphUserCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, null, callback);
    }

    /**
     * The message is ignored in this stub, whereas the SDK posts it as the user's status.
     */
    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(session, callback, null);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(session, callback, null);
    }

    public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
            throws FileNotFoundException {
        checkReadable(file);
        return new Request(session, callback, null);
    }

    public static Request newUploadVideoRequest(Session session, File file, Callback callback)
            throws FileNotFoundException {
        checkReadable(file);
        return new Request(session, callback, null);
    }

    private static void checkReadable(File file) throws FileNotFoundException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    /**
     * This returns nothing, whereas the SDK's executeAsync returns the RequestAsyncTask it starts.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                complete();
            }
        });
    }

    private void complete() {
        boolean open = session != null && session.isOpened();
        Response response = new Response(open ? null : new FacebookRequestError("The session is not open"));
        if (graphUserCallback != null) {
            graphUserCallback.onCompleted(open ? newUser(session.getAccessToken()) : null, response);
        } else if (callback != null) {
            callback.onCompleted(response);
        }
    }

    private static GraphUser newUser(String accessToken) {
        final String id = Long.toString(UUID.nameUUIDFromBytes(accessToken.getBytes())
                .getMostSignificantBits() & Long.MAX_VALUE);
        return new GraphUser() {
            @Override
            public String getId() {
                return id;
            }
        };
    }
}
