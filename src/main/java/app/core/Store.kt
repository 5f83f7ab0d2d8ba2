package app.core

/**
 * The store the build is made for; prices are formatted per store.
 */
enum class Store {
    PLAY_STORE, APP_STORE, AMAZON
}
