/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (sign-in service): the feed and requests
 * dialogs are Facebook's web pages, which cannot be had here. Once shown, the dialog completes as a
 * user confirming would (feed: a new "post_id"; requests: a new "request" id), with a
 * FacebookException when its session is not open, or with FacebookOperationCanceledException when
 * it is cancelled first.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.Random;

/**
 * Shows the dialog's parameters as plain text instead of a web page, then on a later turn of the
 * main thread completes and dismisses itself. The completed flag lets only the first of the cancel
 * listener and the automatic result reach the listener, and dismissing does not trigger the cancel
 * listener.
 */
public class WebDialog extends Dialog {
    private static final Random RANDOM = new Random();
    private final Session session;
    private final String resultKey;
    private final OnCompleteListener listener;
    private boolean completed;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context, Session session, Bundle params, String resultKey,
            OnCompleteListener listener) {
        super(context);
        this.session = session;
        this.resultKey = resultKey;
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText(params.toString());
        setTitle("Facebook");
        setContentView(text);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
            }
        });
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session != null && session.isOpened()) {
                    Bundle values = new Bundle();
                    // The id is a random non-negative number that no service issued, so it refers
                    // to nothing.
                    values.putString(resultKey, Long.toString(RANDOM.nextLong() & Long.MAX_VALUE));
                    complete(values, null);
                } else {
                    complete(null, new FacebookException("The session is not open"));
                }
                dismiss();
            }
        });
    }

    private void complete(Bundle values, FacebookException error) {
        if (!completed) {
            completed = true;
            if (listener != null) {
                listener.onComplete(values, error);
            }
        }
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, params, "post_id", listener);
        }
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, params, "request", listener);
        }
    }
}
