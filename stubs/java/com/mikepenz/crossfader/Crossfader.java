package com.mikepenz.crossfader;

/**
 * Stand-in for the crossfader library, which no registry serves here: only the members the app
 * calls. It keeps whether the two views are crossfaded; MainActivity never builds one.
 */
public class Crossfader {
    private boolean crossFaded;

    public void crossFade() {
        crossFaded = !crossFaded;
    }

    public boolean isCrossFaded() {
        return crossFaded;
    }
}
