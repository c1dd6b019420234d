// Stand-in for the scanning SDK's component holder (outside code that can't be had): an activity
// that hands its dependency injection component to its fragments.
package io.gallero.sdk.ui.di;

public interface HasComponent<C> {
    C getComponent();
}
