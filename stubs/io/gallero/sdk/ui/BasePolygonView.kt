// Stand-in for the scanning SDK's polygon view marker interface (outside code that can't be had).
package io.gallero.sdk.ui

interface BasePolygonView
