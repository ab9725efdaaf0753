/*
 * Stand-in for the device's key label table behind KeyEvent.keyCodeToString, which Robolectric lacks
 * (it gives bare numbers): the KEYCODE_ names come from KeyEvent's own constants. Listed in robolectric.properties.
 */
package com.epson.moverio.shadows;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

@Implements(KeyEvent.class)
public class ShadowKeyCodeNameKeyEvent extends ShadowKeyEvent {

    // the label without its KEYCODE_ prefix, which keyCodeToString adds
    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) throws IllegalAccessException {
        for (Field field : KeyEvent.class.getFields()) {
            if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class && field.getInt(null) == keyCode) {
                return field.getName().substring("KEYCODE_".length());
            }
        }
        return null;
    }
}
