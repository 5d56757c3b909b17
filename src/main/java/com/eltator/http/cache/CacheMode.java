/*
 * Enumerates the five cache strategies a request can choose between fresh network responses and
 * stored ones.
 */
package com.eltator.http.cache;

/**
 * <p>描述：缓存模式</p>
 */
public enum CacheMode {
    DEFAULT,                        //按照Http协议的默认缓存规则，例如有304响应头时缓存
    NO_CACHE,                       //不使用缓存
    REQUEST_FAILED_READ_CACHE,      //请求失败，读取缓存
    IF_NONE_CACHE_REQUEST,          //如果缓存不存在才请求
    FIRST_CACHE_THEN_REQUEST        //先使用缓存，不管是否存在，仍然请求
}
