/*
 * Holds one recognized token: its box as a list of points, stored and returned as the same
 * reference, together with its TokenType.
 */
package io.gallero.sdk.core.payformscanner.model;

import android.graphics.PointF;

import java.util.List;

public class Token {

    private List<PointF> box;
    private TokenType type;

    public Token(List<PointF> box, TokenType type) {
        this.box = box;
        this.type = type;
    }

    public List<PointF> getBox() {
        return box;
    }

    public TokenType getType() {
        return type;
    }
}
