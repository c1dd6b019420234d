// Stand-in for the scanning SDK's composer configuration marker (outside code that can't be had).
package io.gallero.sdk.docprocessing.compose

interface ComposerConfig
