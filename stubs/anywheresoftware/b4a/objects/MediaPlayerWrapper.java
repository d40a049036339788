// Stand-in for the B4A runtime (see README): plays an asset with Android's MediaPlayer.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import anywheresoftware.b4a.BA;

public class MediaPlayerWrapper {
    private MediaPlayer player;
    private boolean looping;

    public void Initialize() {
        player = new MediaPlayer();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    /** Loads a file from the assets folder, the only folder the app plays from. */
    public void Load(String dir, String fileName) throws Exception {
        player.reset();
        try (AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
        player.prepare();
        player.setLooping(looping);
    }

    public void SetVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void Play() {
        player.start();
    }
}
