/*
 * Shows one remote image. The content view is inflated by name, ViewInjector fills its image view,
 * and NetworkClient loads the "imageUrl" argument into it.
 */
package com.dordenix.arc.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.net.NetworkClient;
import com.dordenix.arc.ui.BaseFragment;
import com.dordenix.arc.ui.view.TitleLayout;

/**
 * One screenshot, the "imageUrl" argument, fitted to the whole content area.
 */
public class ImagePreviewFragment extends BaseFragment {
    @ViewInject(type = "id", name = "image_view")
    private ImageView image;

    @Override
    protected final View createContentView(LayoutInflater inflater, View container) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against a container.
        View view = inflater.inflate(
                ResourceUtils.getIdentifier(context, "arc_fragment_show_image", "layout"), null);
        // Must run before displayImage, or image would still be null there.
        ViewInjector.inject(this, view);
        // Without arguments the image view stays empty.
        if (getArguments() != null) {
            NetworkClient.getInstance(context).displayImage(
                    getArguments().getString("imageUrl"), image, null);
        }
        return view;
    }

    @Override
    protected final boolean isTitleVisible(TitleLayout titleLayout) {
        titleLayout.setTitle(ResourceUtils.getString(context, "games"));
        return true;
    }
}
