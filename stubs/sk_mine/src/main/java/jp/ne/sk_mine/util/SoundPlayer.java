// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.net.URL;
import java.util.ArrayList;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JApplet;

/**
 * Plays the .wav clips kept in classpath folders. A missing clip, or a machine with no audio
 * device, is skipped quietly.
 */
public class SoundPlayer {
	private ArrayList<String> soundDirs_ = new ArrayList<String>();
	private ArrayList<String> bgmDirs_ = new ArrayList<String>();
	private ArrayList<Clip> clips_ = new ArrayList<Clip>();
	private boolean isPlaySound_ = true;
	private boolean isPlayBgm_ = true;

	public SoundPlayer(JApplet applet) {
	}

	public void addSounds(String dir) {
		soundDirs_.add(dir);
	}

	public void addBgms(String dir) {
		bgmDirs_.add(dir);
	}

	/**
	 * Plays <folder><name>.wav from the first added folder that holds it, only while sound is on.
	 */
	public void playSound(String name) {
		if (!isPlaySound_) {
			return;
		}
		for (String dir : soundDirs_) {
			URL url = getClass().getClassLoader().getResource(dir + name + ".wav");
			if (url == null) {
				continue;
			}
			try {
				Clip clip = AudioSystem.getClip();
				clip.open(AudioSystem.getAudioInputStream(url));
				clip.start();
				synchronized (clips_) {
					clips_.add(clip);
				}
			}
			catch (Exception e) {
			}
			return;
		}
	}

	public void stopAllSounds() {
		synchronized (clips_) {
			for (Clip clip : clips_) {
				clip.stop();
				clip.close();
			}
			clips_.clear();
		}
	}

	public void setPlaySound(boolean f) {
		isPlaySound_ = f;
	}

	public boolean getPlaySound() {
		return isPlaySound_;
	}

	public void setPlayBgm(boolean f) {
		isPlayBgm_ = f;
	}

	public boolean getPlayBgm() {
		return isPlayBgm_;
	}
}
