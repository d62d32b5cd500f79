package jp.solveren.android.sdk;

import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;

/**
 * The title, description and uneditable tags given to showPublishViewWithTitle; the publish view
 * seeds its draft from them.
 */
final class PublishProgramInfoProvider implements SdkSessionManager.ProgramInfoProvider {

    private final String title;
    private final String description;
    private final List<String> tags;

    PublishProgramInfoProvider(NicoNicoImpl session, String title, String description, List<String> tags) {
        this.title = title;
        this.description = description;
        this.tags = tags;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<String> getUneditableTags() {
        return tags;
    }
}
