// Stand-in for QuitNowCache (com.fewlaps.quitnowcache): no registry here serves it; only what this project calls.
package com.fewlaps.quitnowcache;

/** Makes QNCache instances (values kept until removed unless a keep-alive is given when set). */
public class QNCacheBuilder {

    public <T> QNCache<T> createQNCache() {
        return new QNCache<>(0L);
    }
}
