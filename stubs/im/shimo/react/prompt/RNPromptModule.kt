// Stand-in for react-native-prompt-android's RNPromptModule (not served): a plain module registered under its name, with nothing to do without JavaScript.
package im.shimo.react.prompt

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNPromptModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "PromptAndroid"
}
