/*
 * Keeps one shared audio registry for the game: sound effects and music tracks are loaded from
 * assets once, cached under integer ids, and then played, paused, resumed or released by id
 * through static methods. init must run before any loading or playing, since those methods use the
 * instance without a null check. The sound and music switches start from saved preferences,
 * defaulting to on, and enable and disable write both back. Only one music track is tracked as
 * current, and resumeMusic restarts it after focus returns at the volume last passed to
 * playMusicWithVolume.
 */
package com.zensarel.game.roa.utils;

import java.util.Enumeration;
import java.util.Hashtable;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.ui.activity.BaseGameActivity;

public class SoundUtils {
    private static SoundUtils INSTANCE;

    /**
     * Mode values accepted by enable and disable; any other value changes neither switch but still
     * saves and commits the current ones.
     */
    public static final int MODE_SOUND = 0;
    public static final int MODE_MUSIC = 1;
    public static final int MODE_BOTH = 2;
    public static final String KEY_SOUND = "key_sound";
    public static final String KEY_MUSIC = "key_music";

    private BaseGameActivity activity;
    private Hashtable<Integer, Sound> sounds;
    private Hashtable<Integer, Music> musics;
    /**
     * Id of the track last started by playMusicWithVolume; it stays -1 until then, so no track is
     * found for pause or resume unless one was cached under -1.
     */
    private int currentMusicId;
    private boolean soundEnabled, musicEnabled;

    /**
     * Volume of the last playMusicWithVolume call, reapplied by resumeMusic.
     */
    private float volume;

    private SoundUtils(BaseGameActivity activity) {
        this.activity = activity;

        sounds = new Hashtable<Integer, Sound>();
        musics = new Hashtable<Integer, Music>();
        currentMusicId = -1;
        soundEnabled = SaveData.getInstance().getBoolean(KEY_SOUND, true);
        musicEnabled = SaveData.getInstance().getBoolean(KEY_MUSIC, true);
    }

    /**
     * A cache hit returns the stored track and ignores filePath, so a second load under the same
     * id with another path gives back the first track. On a miss the asset is created and cached.
     * If creation throws, the trace is printed, nothing is cached and null is returned.
     */
    public static Music loadMusic(int id, String filePath) {
        Music music = null;

        try {
            if (INSTANCE.musics.containsKey(id)) {
                music = INSTANCE.musics.get(id);
            } else {
                music = MusicFactory.createMusicFromAsset(INSTANCE.activity.getMusicManager(), INSTANCE.activity, filePath);
                INSTANCE.musics.put(id, music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return music;
    }

    /**
     * Same caching as loadMusic, for short effects: a hit returns the stored sound, a miss creates
     * and stores it, and a failure yields null with nothing stored.
     */
    public static Sound loadSound(int id, String filePath) {
        Sound sound = null;
        try {
            if (INSTANCE.sounds.containsKey(id)) {
                sound = INSTANCE.sounds.get(id);
            } else {
                sound = SoundFactory.createSoundFromAsset(INSTANCE.activity.getSoundManager(), INSTANCE.activity, filePath);
                INSTANCE.sounds.put(id, sound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sound;
    }

    /**
     * Goes through resumeMusic, so it does nothing while music is disabled.
     */
    public static void gainFocus() {
        try {
            resumeMusic();
        } catch (Exception e) {
            Logger.logInfo("SoundUtils.gainFocus() - ", e.getMessage());
        }
    }

    public static boolean isMusicEnabled() {
        return INSTANCE.musicEnabled;
    }

    public static Sound getSound(int soundId) {
        return INSTANCE.sounds.get(soundId);
    }

    public static boolean isSoundEnabled() {
        return INSTANCE.soundEnabled;
    }

    /**
     * The null check makes this a no-op before init. It stops every effect and pauses the current
     * track.
     */
    public static void lostFocus() {
        try {
            if (INSTANCE != null) {
                SoundUtils.pauseAllSound();
                SoundUtils.pauseMusic();
            }
        } catch (Exception e) {
            Logger.logInfo("SoundUtils.lostFocus() - ", e.getMessage());
        }
    }

    public static SoundUtils init(BaseGameActivity activity) {
        INSTANCE = new SoundUtils(activity);

        return INSTANCE;
    }

    /**
     * Only MODE_MUSIC and MODE_BOTH pause the track. Both flags are then saved whatever the mode,
     * so the stored values mirror the fields.
     */
    public static void disable(int mode) {
        switch (mode) {
            case MODE_SOUND:
                INSTANCE.soundEnabled = false;
                break;
            case MODE_MUSIC:
                INSTANCE.musicEnabled = false;
                SoundUtils.pauseMusic();
                break;
            case MODE_BOTH:
                INSTANCE.soundEnabled = false;
                INSTANCE.musicEnabled = false;
                SoundUtils.pauseMusic();
            default:
                break;
        }
        SaveData.getInstance().putBoolean(KEY_SOUND, INSTANCE.soundEnabled, false);
        SaveData.getInstance().putBoolean(KEY_MUSIC, INSTANCE.musicEnabled, false);
        SaveData.commitAll();
    }

    /**
     * Turning music on starts musicId at once at full volume through playMusic; turning only sound
     * on plays nothing. As in disable, both flags are persisted afterwards.
     */
    public static void enable(int mode, int musicId) {
        switch (mode) {
            case MODE_SOUND:
                INSTANCE.soundEnabled = true;
                break;
            case MODE_MUSIC:
                INSTANCE.musicEnabled = true;
                SoundUtils.playMusic(musicId);
                break;
            case MODE_BOTH:
                INSTANCE.soundEnabled = true;
                INSTANCE.musicEnabled = true;
                SoundUtils.playMusic(musicId);
            default:
                break;
        }
        SaveData.getInstance().putBoolean(KEY_SOUND, INSTANCE.soundEnabled, false);
        SaveData.getInstance().putBoolean(KEY_MUSIC, INSTANCE.musicEnabled, false);
        SaveData.commitAll();
    }

    public static void pauseAllSound() {
        try {
            // Calls stop on every cached effect, whether it is playing or not. An exception from
            // one entry ends the loop, leaving later entries untouched.
            Enumeration<Integer> enumeration = INSTANCE.sounds.keys();
            while (enumeration.hasMoreElements()) {
                INSTANCE.sounds.get(enumeration.nextElement()).stop();
            }
        } catch (Exception e) {
            Logger.logInfo("SoundUtils.pauseAllSound() - ", e.getMessage());
        }
    }

    public static void pauseMusic() {
        try {
            // Looks up the current track; a released or already idle track is left alone.
            Music music = INSTANCE.musics.get(INSTANCE.currentMusicId);
            if (music != null && !music.isReleased() && music.isPlaying()) {
                music.pause();
            }
        } catch (Exception e) {
            Logger.logInfo("SoundUtils.pauseMusic() - ", e.getMessage());
        }
    }

    public static void playMusic(int id) {
        SoundUtils.playMusicWithVolume(id, 1);
    }

    public static void playMusicWithVolume(int musicId, float volume) {
        try {
            // With music off, this returns before storing the volume or changing the current id,
            // so resumeMusic keeps the earlier settings.
            if (!INSTANCE.musicEnabled) {
                return;
            }

            INSTANCE.volume = volume;

            Music cur = null;
            // An id that was never loaded leaves everything unchanged. Otherwise there are three
            // cases: the same track already playing only gets the new volume, the same track when
            // stopped restarts from 0 s, and a different track pauses the old one and starts the
            // new one without seeking.
            Music music = INSTANCE.musics.get(musicId);

            if (music != null) {
                cur = INSTANCE.musics.get(INSTANCE.currentMusicId);
                if (cur != null) {
                    if (cur == music) {
                        if (cur.isPlaying()) {
                            cur.setVolume(volume);
                            // an khong phai goi play
                            return;
                        } else {

                            // chuyen ve 0s
                            music.seekTo(0);
                            // thiet lap lai cac tham so
                            music.setLooping(true);
                            music.setVolume(volume);
                            // play
                            music.play();
                        }
                    } else {

                        // The old track keeps its position. Switching back to it later takes this
                        // branch again, so it continues from where it paused; only the same-track
                        // stopped case seeks to 0.
                        if (cur.isPlaying()) {
                            cur.pause();
                        }
                        // thiet lap tham so
                        music.setLooping(true);
                        music.setVolume(volume);
                        // play
                        music.play();
                    }
                } else {
                    // thiet lap tham so
                    music.setLooping(true);
                    music.setVolume(volume);
                    // play
                    music.play();
                }

                // Reached in all three cases except the early return, making musicId the track
                // that pauseMusic and resumeMusic act on.
                INSTANCE.currentMusicId = musicId;
            }

        } catch (Exception e) {
            Logger.logInfo("SoundUtils::playMusic() - ", e.getMessage());
        }
    }

    /**
     * Plays a cached effect only when sound is on; an unknown id is ignored.
     */
    public static void playSound(int id) {
        try {
            if (!INSTANCE.soundEnabled) {
                return;
            }
            Sound sound = INSTANCE.sounds.get(id);
            if (sound != null) {

                sound.play();
            }
        } catch (Exception e) {
            Logger.logInfo(e.getMessage());
        }
    }

    /**
     * Releases every cached sound and track that is not yet released; the entries remain in both
     * tables.
     */
    public static void releaseAll() {
        try {
            Enumeration<Integer> enumeration = INSTANCE.sounds.keys();
            while (enumeration.hasMoreElements()) {
                Sound sound = INSTANCE.sounds.get(enumeration.nextElement());
                if (!sound.isReleased()) {
                    sound.release();
                }
            }

            enumeration = INSTANCE.musics.keys();
            while (enumeration.hasMoreElements()) {
                Music music = INSTANCE.musics.get(enumeration.nextElement());
                if (!music.isReleased()) {
                    music.release();
                }
            }
        } catch (Exception e) {
            Logger.logInfo("SoundUtils.releaseAll() - ", e.getMessage());
        }
    }

    /**
     * Plays the current track at the stored volume, picking up a track paused by lostFocus. With
     * no current track nothing happens.
     */
    public static void resumeMusic() {
        try {
            if (!INSTANCE.musicEnabled) {
                return;
            }
            Music music = INSTANCE.musics.get(INSTANCE.currentMusicId);
            if (music != null) {
                music.setVolume(INSTANCE.volume);
                music.play();
            }
        } catch (Exception e) {
            Logger.logInfo("SoundUtils::resumeMusic() - ", e.getMessage());
        }
    }

    /**
     * Sets the asset folder for both factories. Paths passed to loadSound and loadMusic are taken
     * relative to it, so call this before loading.
     */
    public static void setAssetBasePath(String base) {
        SoundFactory.setAssetBasePath(base);
        MusicFactory.setAssetBasePath(base);
    }

}
