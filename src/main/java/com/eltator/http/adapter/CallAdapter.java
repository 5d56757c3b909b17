/*
 * Turns a Call of T into an R, using AdapterParam options.
 */
package com.eltator.http.adapter;

public interface CallAdapter<T,R> {

    /**
     * 适配请求结果
     */
    R adapt(Call<T> call, AdapterParam adapterParam);

}
