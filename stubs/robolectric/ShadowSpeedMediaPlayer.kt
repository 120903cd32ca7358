// STAND-IN for the playback speed of Android's MediaPlayer under Robolectric: Robolectric's own ShadowMediaPlayer
// (kept: data sources, prepare, start, pause, completion) has no getPlaybackParams/setPlaybackParams, which are
// native there and answer null. Registered in robolectric.properties. Written for this project; as on a device,
// the parameters can be read and set only once a source is set (IllegalStateException in the idle state), and a
// non-zero speed starts a prepared, paused or completed player, and reset() drops the speed.
package com.zalrevel.mobil.standins

import android.media.MediaPlayer
import android.media.PlaybackParams
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaPlayer

@Implements(MediaPlayer::class)
class ShadowSpeedMediaPlayer : ShadowMediaPlayer() {

    @RealObject
    private lateinit var mediaPlayer: MediaPlayer

    private var playbackParams: PlaybackParams = PlaybackParams().setSpeed(1f)

    @Implementation
    protected fun getPlaybackParams(): PlaybackParams {
        checkSourceSet()
        return playbackParams
    }

    @Implementation
    protected fun setPlaybackParams(params: PlaybackParams) {
        checkSourceSet()
        playbackParams = params
        if (params.speed > 0f && state in setOf(ShadowMediaPlayer.State.PREPARED, ShadowMediaPlayer.State.PAUSED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)) mediaPlayer.start()
    }

    /** reset() also drops the speed, as on a device. */
    @Implementation
    override fun _reset() {
        super._reset()
        playbackParams = PlaybackParams().setSpeed(1f)
    }

    private fun checkSourceSet() {
        if (state == ShadowMediaPlayer.State.IDLE || state == ShadowMediaPlayer.State.END) throw IllegalStateException("MediaPlayer has no data source")
    }
}
