/*
 * Reports whether deleting a favourite worked, with its id on success.
 */
package com.valvato.shakeys.callback;

/**
 * Answer of AsyncDeleteFavorites.
 */
public interface CallbackDeleteFavorite {
    void CallbackDeleteFavoriteSuccess(int favorite_id);

    void CallbackDeleteFavoriteFailed();
}
