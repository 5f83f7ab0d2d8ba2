/*
 * Seven states for an ad's loading and showing, including failures of each.
 */
package app.ads

enum class LoadState {
    Idle,
    Loading,
    Loaded,
    FailedToLoad,
    ShowQueued,
    Showing,
    FailedToShow,
}
