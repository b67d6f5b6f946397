/*
 * Receives each line GabManager reads, wrapped as a GMessage with ownMessage false.
 */
package com.bravotec.gab;

/** Called from GabManager's reader thread. */
public interface GabManagerEvents {
    void GotMessageCallbackEvent(GMessage msg);
}
