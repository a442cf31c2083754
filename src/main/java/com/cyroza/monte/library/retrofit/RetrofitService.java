package com.cyroza.monte.library.retrofit;

/**
 * Holds one Retrofit service instance. Callers cast what get() returns.
 */
public class RetrofitService {

    private Object service;

    public void set(Object service) {
        this.service = service;
    }

    public Object get() {
        return service;
    }
}
