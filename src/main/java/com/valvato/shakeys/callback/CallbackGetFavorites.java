package com.valvato.shakeys.callback;

/**
 * Answer of AsyncGetFavorites, after the local favorites have been replaced by the server's.
 */
public interface CallbackGetFavorites {
    void CallbackGetFavoritesSuccess();

    void CallbackGetFavoritesFailed();
}
