// Stand-in for the scanning SDK's PDF renderer interface (outside code that can't be had); the SDK
// hands it out and no caller here calls it.
package io.gallero.sdk.process

interface PDFRenderer
