// Stand-in for Android-PickerView's BasePickerView (the library is not served here): a picker
// shown in a dialog.
package com.bigkoo.pickerview.view

abstract class BasePickerView {
    abstract fun show()
}
