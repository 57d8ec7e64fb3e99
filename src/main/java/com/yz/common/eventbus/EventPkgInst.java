/*
 * The constructor only stores the name; a null reaches subscribers unchanged.
 */
package com.yz.common.eventbus;

/**
 * Posted when a package is added; mPkg is its package name.
 */
public class EventPkgInst {
    public String mPkg;

    public EventPkgInst(String pkg) {
        mPkg = pkg;
    }
}
