// Stand-in for the Appodeal ads SDK (not served): the SDK's video ad screen, never started since no ad is loaded.
package com.appodeal.ads

import android.app.Activity

class VideoPlayerActivity : Activity()
