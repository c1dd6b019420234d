package com.brivolio.brivolio.features.favorite.model

/**
 * Tells adding a favorite apart from deleting one.
 */
enum class FavoriteUpdate {
    Add,
    Delete
}
