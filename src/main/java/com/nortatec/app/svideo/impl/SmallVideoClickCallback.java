/*
 * Single-method callback that carries an untyped result back to the caller.
 */
package com.nortatec.app.svideo.impl;

public interface SmallVideoClickCallback {
        void callback(Object result);
}
