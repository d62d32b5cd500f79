/*
 * Shows AboutNiconicoView inside an SdkContainerView on a Robolectric activity and clicks its
 * three entry boxes, checking that each one reaches its own listener callback in click order. It
 * then clicks the header's cancel button and checks that both the view and the container end with
 * no parent.
 */
package jp.solveren.android.sdk.ui.aboutniconico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.model.session.SessionConfig;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.ui.container.SdkContainerView;

@RunWith(RobolectricTestRunner.class)
public class AboutNiconicoViewTest {

    @Test
    public void entriesReachTheListenerAndCloseHidesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AboutNiconicoView view = new AboutNiconicoView(activity, new SessionContext(new SessionConfig(true, false, true, SdkSessionManager.Bitrate.MEDIUM)));
        // Each callback appends its own label, so the list records both which callback ran and the
        // order they ran in.
        List<String> clicks = new ArrayList<String>();
        view.setSdkAboutNiconicoViewListener(new AboutNiconicoView.Listener() {
            @Override
            public void onLicenseClick() {
                clicks.add("license");
            }

            @Override
            public void onTermsOfServiceClick() {
                clicks.add("terms of service");
            }

            @Override
            public void onTermsOfPostingClick() {
                clicks.add("terms of posting");
            }
        });
        SdkContainerView container = new SdkContainerView(activity);
        container.show(view);
        // Runs the main looper's work that is queued up to one second ahead, so anything show()
        // posted has run before any box is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The boxes are clicked in the same order as the expected list in the assertion below, so
        // reordering either one breaks the equality.
        for (int box : new int[] {R.id.niconico_sdk_prefix_aboutniconicoview_license_box,
                R.id.niconico_sdk_prefix_aboutniconicoview_terms_of_service_box, R.id.niconico_sdk_prefix_aboutniconicoview_terms_of_posting_box}) {
            view.findViewById(box).performClick();
        }
        assertEquals(List.of("license", "terms of service", "terms of posting"), clicks);

        view.findViewById(R.id.niconico_sdk_prefix_header_cancel_button).performClick();
        // The cancel button's effect is checked only after the looper has run its queued work
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(view.getParent());
        assertNull(container.getParent());
    }
}
