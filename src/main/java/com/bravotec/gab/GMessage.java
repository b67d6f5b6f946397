/*
 * A chat line, and whether the user wrote it; lines GabManager receives leave ownMessage false.
 */
package com.bravotec.gab;

public class GMessage {
    public String message;
    public boolean ownMessage;
}
