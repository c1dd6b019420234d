package com.brivolio.brivolio.core.customViews.userInput

/**
 * Receives the new InputState of a BrivolioEditText.
 */
interface InputFieldStateListener {
    fun onStateChanged(inputState: BrivolioEditText.InputState)
}
