/*
 * Carries per-call options that CallAdapter.adapt receives alongside the call.
 */
package com.eltator.http.adapter;

public class AdapterParam {
    /** 是否为异步回调(当前线程) */
    public boolean isAsync = true;
}
