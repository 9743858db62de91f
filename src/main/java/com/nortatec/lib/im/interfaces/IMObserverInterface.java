/*
 * Contract for objects that start observing with observe() and stop with unObserve().
 */
package com.nortatec.lib.im.interfaces;

public interface IMObserverInterface {
    void observe();

    void unObserve();
}
