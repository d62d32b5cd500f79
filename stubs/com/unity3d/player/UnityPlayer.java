package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the game engine is an outside program). It keeps what the SDK
 * sends it: the UnitySendMessage calls as "object/method/param" strings and the pause/resume
 * calls, so a host or test can read them.
 */
public class UnityPlayer {

    public static final List<String> messages = new ArrayList<String>();

    public final List<String> calls = new ArrayList<String>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String param) {
        messages.add(gameObject + "/" + method + "/" + param);
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }
}
