package com.eltator.http.adapter;

import com.eltator.http.callback.AbsCallback;

/**
 * One prepared request; executing it reports its result to the callback.
 */
public interface Call<T> {

    /**
     * The result goes to the callback, not back to the caller; the implementation chooses the
     * thread.
     */
    void execute(AbsCallback<T> callback);

}
