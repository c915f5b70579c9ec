package com.valvato.shakeys.callback;

/**
 * Answer of AsyncAddFavorites: the server's new favorite id (null when it failed) and a message
 * for the user.
 */
public interface CallbackAddFavorite {
    void CallbackAddFavorite(String id, String msg);
}
