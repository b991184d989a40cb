/*
 * Adds nothing of its own; all behaviour comes from PlayMovieBase.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class PlayMovie extends PlayMovieBase
{
}
