// Stand-in for the scanning SDK's pay form token type (outside code that can't be had); only the
// native pay form detector, which can't be had either, names token types.
package io.gallero.sdk.core.payformscanner.model;

public enum TokenType {
}
