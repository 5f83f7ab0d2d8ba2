/*
 * Lists two build stages, TEST and PROD, with no further data.
 */
package app.core

enum class Stage {
    TEST, PROD
}
