/*
 * Lists orientation results, each tied to an integer code. The negative codes mark results that
 * were not recognized or had low confidence, and the rest are rotation angles in degrees.
 */
package io.gallero.textorientation.model;

import android.util.SparseArray;

public enum TextOrientation {

    TEXT_ORIENTATION_NOTRECOGNIZED(-2),
    TEXT_ORIENTATION_LOWCONFIDENCE(-1),
    TEXT_ORIENTATION_NORMAL(0),
    TEXT_ORIENTATION_ROTATED90(90),
    TEXT_ORIENTATION_ROTATED180(180),
    TEXT_ORIENTATION_ROTATED270(270);

    private final int code;

    TextOrientation(int code) {
        this.code = code;
    }

    private static final SparseArray<TextOrientation> code2Type = new SparseArray<>();

    static {
        for (TextOrientation type : values()) {
            code2Type.put(type.getCode(), type);
        }
    }

    public int getCode() {
        return code;
    }

    public static TextOrientation getByCode(final int code) {
        final TextOrientation type = code2Type.get(code);
        if (type == null) {
            throw new IllegalStateException("No TextOrientation type for code: " + code);
        }
        return type;
    }
}
