/*
 * HaxeObject that records calls as space-joined strings instead of logging them, so tests compare
 * plain lists: call2("f", "a", "b") is kept as "f a b", and a null argument as "null". Tests clear
 * the public list themselves.
 */
package org.velritor.lime;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the Haxe game's object: keeps each call as "function arg0 arg1".
 */
public class RecordingHaxeObject extends HaxeObject {
    public final List<String> calls = new ArrayList<String>();

    @Override
    public void call0(String function) {
        calls.add(function);
    }

    @Override
    public void call1(String function, Object arg0) {
        calls.add(function + " " + arg0);
    }

    @Override
    public void call2(String function, Object arg0, Object arg1) {
        calls.add(function + " " + arg0 + " " + arg1);
    }
}
