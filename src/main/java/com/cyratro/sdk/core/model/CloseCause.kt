/*
 * A plain set of close causes that carries no data.
 */
package com.cyratro.sdk.core.model

enum class CloseCause {
    BACKKEY, ORIENTATION_CHANGE, CONTAINER_UPDATE
}
