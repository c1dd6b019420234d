// Stand-in for the scanning SDK's empty composer configuration (outside code that can't be had):
// the default, which asks for nothing.
package io.gallero.sdk.docprocessing.compose

class DummyConfig : ComposerConfig
