/*
 * Playback activity that behaves exactly as PlayMovieBase, adding no members.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class PlayMovieLandscape extends PlayMovieBase {
}
