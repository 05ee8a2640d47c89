/*
 * Starts a single host activity that shows whichever fragment class is passed in its intent.
 * Callers build the intent with createIntent and add extras for that fragment, or use startLogin
 * for the login screen. On launch, readIntentExtras reads the fragment class back and copies only
 * the extras that class uses into the argument bundle. initFragment then shows the fragment with
 * those arguments, so it depends on readIntentExtras having run first.
 */
package com.dordenix.arc.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordenix.arc.sdk.ArcConfig;
import com.dordenix.arc.ui.home.VideoPlayFragment;
import com.dordenix.arc.ui.login.ActivityFacebookConnect;
import com.dordenix.arc.ui.login.LoginWebFragment;
import com.dordenix.arc.ui.login.LoginFragment;

public class ActivityContainer extends BaseActivity {
    private static final String TAG = ActivityContainer.class.getSimpleName();

    /**
     * Class implements Serializable, so the class can travel as an extra and be read back with
     * getSerializableExtra under the same "fragmentClazz" key.
     */
    public static Intent createIntent(Context context,
            Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActivityContainer.class);
        intent.putExtra("fragmentClazz", clazz);
        return intent;
    }
    
    /**
     * The "need_email" and "access_token" keys match the ones readIntentExtras copies for
     * LoginFragment.
     */
    public static void startLogin(Context context,
            boolean needEmail, String accessToken) {
        Intent intent = createIntent(context, LoginFragment.class);
        intent.putExtra("need_email", needEmail);
        intent.putExtra("access_token", accessToken);
        context.startActivity(intent);
    }
    
    @Override
    protected final void readIntentExtras(final Intent intent) {
        super.readIntentExtras(intent);
        
        // An intent that was not built by createIntent gives null here, and then none of the
        // branches below match.
        fragmentClass = (Class<? extends Fragment>) intent
                .getSerializableExtra("fragmentClazz");
        
        // Classes are compared by identity, so a subclass of a listed fragment receives none of
        // these extras.
        if (LoginWebFragment.class == fragmentClass) {
            arguments.putString("URL", intent.getStringExtra(
                    "URL"));
            arguments.putString("TITLE",
                    intent.getStringExtra("TITLE"));
        }
        
        if(VideoPlayFragment.class == fragmentClass) {
            arguments.putString("videoUrl", intent.getStringExtra("videoUrl"));
    		// The screen is forced to landscape only when it is currently portrait, while full
    		// screen is set for every video.
    		if(sdkCore.getScreenOrientation(activity) == ArcConfig.ScreenOrientation.PORTRAIT.getOrientation()) {
    			setOrientation(ArcConfig.ScreenOrientation.SENSOR_LANDSCAPE.getOrientation());
    		}
            setFullScreen(true);
        }
        
        if (LoginFragment.class == fragmentClass) {
            // A missing "need_email" becomes false, and a missing "access_token" is stored as
            // null.
            arguments.putBoolean("need_email", intent.getBooleanExtra("need_email", false));
            arguments.putString("access_token", intent.getStringExtra("access_token"));
        }
        
        if (ActivityFacebookConnect.class == fragmentClass) {
            // A missing "CAN_SKIP" defaults to false.
            arguments.putBoolean("CAN_SKIP",
                    intent.getBooleanExtra("CAN_SKIP", false));
        }
    }
    
    @Override
    protected final void initFragment() {
        showFragment(fragmentClass, arguments);
    }
}
