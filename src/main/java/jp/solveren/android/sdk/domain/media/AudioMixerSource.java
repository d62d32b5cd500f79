/*
 * Names a Source that delivers AudioMixer values; it adds no members.
 */
package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.flow.Source;

public interface AudioMixerSource extends Source<AudioMixer> {
}
