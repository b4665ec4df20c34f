/*
 * Runnable bound to ChooseSourceFragment; its run step reads the fragment class's DEFAULT_VALUE
 * into a local.
 */
package com.welrovan.auto.wallpaper.sources;

class ChooseSourceFragment$7 implements Runnable {

    ChooseSourceFragment$7() {
        throw null;
    }


    @Override
    public final void run() {
        int value = ChooseSourceFragment.DEFAULT_VALUE;
        throw null;
    }
}
