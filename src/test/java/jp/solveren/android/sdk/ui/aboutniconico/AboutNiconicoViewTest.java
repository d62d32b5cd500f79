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

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.model.session.SessionConfig;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.ui.container.SdkContainerView;

@RunWith(RobolectricTestRunner.class)
public class AboutNiconicoViewTest {

    @Test
    public void entriesOpenTheirPagesAndCloseHidesTheScreen() {
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, "http://localhost:1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AboutNiconicoView view = new AboutNiconicoView(activity, new SessionContext(new SessionConfig(true, false, true, SdkSessionManager.Bitrate.MEDIUM)));
        view.setSdkAboutNiconicoViewListener(new AboutLinks(activity));
        SdkContainerView container = new SdkContainerView(activity);
        container.show(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] boxes = {R.id.niconico_sdk_prefix_aboutniconicoview_license_box, R.id.niconico_sdk_prefix_aboutniconicoview_terms_of_service_box,
                R.id.niconico_sdk_prefix_aboutniconicoview_terms_of_posting_box};
        String[] pages = {"/license", "/terms/service", "/terms/posting"};
        for (int i = 0; i < 3; i++) {
            view.findViewById(boxes[i]).performClick();
            assertEquals("http://localhost:1" + pages[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }

        view.findViewById(R.id.niconico_sdk_prefix_header_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(view.getParent());
        assertNull(container.getParent());
    }
}
