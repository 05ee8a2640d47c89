/*
 * Stand-in for Vitamio's MediaController (video renderer), as customised with an auto-play switch:
 * a plain view whose click flips the switch and tells the switch listener.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaController extends View {
    private OnSwitchUpdateListener switchListener;
    private boolean switchState = true;

    public interface OnSwitchUpdateListener {
        void onSwitchUpdate(boolean switchState);
    }

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchState = !switchState;
                if (switchListener != null) {
                    switchListener.onSwitchUpdate(switchState);
                }
            }
        });
    }

    public void setOnSwitchUpdateListener(OnSwitchUpdateListener listener) {
        switchListener = listener;
    }
}
