package com.dordenix.arc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenix.arc.common.ResourceUtils;

/**
 * Title bar of the SDK's fragments: a return button, the title, a logout button shown only with a
 * logout listener, and a right area holding the close button.
 */
public class TitleLayout extends LinearLayout {
    private final View returnButton;
    private final TextView titleText;
    private final View logoutButton;
    private final View rightLayout;
    private final View closeButton;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                ResourceUtils.getIdentifier(context, "arc_titlebar_layout", "layout"), this, true);
        returnButton = findViewById(ResourceUtils.getIdentifier(context, "back_button", "id"));
        titleText = (TextView) findViewById(ResourceUtils.getIdentifier(context, "title_text", "id"));
        logoutButton = findViewById(ResourceUtils.getIdentifier(context, "logout_button", "id"));
        rightLayout = findViewById(ResourceUtils.getIdentifier(context, "right_layout", "id"));
        closeButton = findViewById(ResourceUtils.getIdentifier(context, "close_button", "id"));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * A null listener hides the return button.
     */
    public void setReturnListener(View.OnClickListener listener) {
        returnButton.setOnClickListener(listener);
        returnButton.setVisibility(listener != null ? View.VISIBLE : View.INVISIBLE);
    }

    public void setReturnEnable(boolean enable) {
        returnButton.setEnabled(enable);
    }

    public void setReturnVisibility(int visibility) {
        returnButton.setVisibility(visibility);
    }

    /**
     * The right area shows once its close button has a listener.
     */
    public void setRightListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        showRightLayout();
    }

    public void showRightLayout() {
        rightLayout.setVisibility(View.VISIBLE);
    }

    public void hideRightLayout() {
        rightLayout.setVisibility(View.GONE);
    }

    /**
     * The logout button shows while it has a listener.
     */
    public void setLogoutListener(View.OnClickListener listener) {
        logoutButton.setOnClickListener(listener);
        logoutButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }
}
