/*
 * Overlay tab fragment that inflates the overlay layout. Its root gets a touch listener that
 * consumes every touch, and its alert container gets a click listener, which also makes that
 * container clickable.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.velvinor.tabview.fragment.BaseTabFragment;

public class OverlayView extends BaseTabFragment {
    LinearLayout container;

    @Override
    public View createContentView() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.overlay_view, null);

        contentView.setOnTouchListener(new OverlayTouchListener(this));

        container = (LinearLayout) contentView.findViewById(R.id.alert_container);
        container.setOnClickListener(new OverlayClickListener(this));

        return contentView;
    }
}
