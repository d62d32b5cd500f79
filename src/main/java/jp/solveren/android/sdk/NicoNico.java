package jp.solveren.android.sdk;

import android.app.Activity;

import java.util.List;

/**
 * The SDK's public facade. initialize sets the SDK up; getSharedInstance returns the one instance
 * (NicoNicoImpl), which also bridges the session manager's events to the NicoNicoEventListener.
 */
public abstract class NicoNico {

    protected NicoNico() {
    }

    /**
     * Does nothing on an unsupported API level (the warning is logged by isApiLevelSupported).
     */
    public static void initialize(Activity activity, String clientId, String clientSecret, NicoNicoFeatures features) {
        if (NicoNicoImpl.isApiLevelSupported()) {
            NicoNicoImpl.initialize(activity, clientId, clientSecret, features);
        }
    }

    public static NicoNico getSharedInstance() {
        return NicoNicoImpl.getInstance();
    }

    public enum ConfigurationMode {
        Debug,
        Release
    }

    public interface AuthenticationListener {
        // 認証に成功した場合はユーザー、失敗した場合はnullが渡されます。
        void onAuthenticationFinished(NicoNicoUser user);
    }

    public abstract NicoNicoUser getCurrentUser();
    public abstract boolean isViewVisible();
    public abstract boolean isChildViewVisible();
    public abstract boolean showPublishMenu();
    public abstract boolean showPublishView();
    public abstract ConfigurationMode getConfigurationMode();
    public abstract String getClientId();
    public abstract String getClientSecret();
    public abstract NicoNicoPublisher getPublisher();
    public abstract NicoNicoCamera getCamera();
    public abstract NicoNicoEventListener getEventListener();
    public abstract void setEventListener(NicoNicoEventListener listener);
    public abstract void setConfigurationMode(ConfigurationMode mode);
    public abstract boolean showPublishViewWithTitle(String title, String description, List<String> tags);
    public abstract void authenticateWithCompletionHandler(AuthenticationListener listener);
    public abstract boolean destroySession();
}
