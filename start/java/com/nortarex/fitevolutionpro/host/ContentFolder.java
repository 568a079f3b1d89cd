package com.nortarex.fitevolutionpro.host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.nortarex.fitevolutionpro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the local server's content folder: placeholder files under the names the app's players and lists open
 * (video_<n>.mp4, video_ready_<n>.mp4, img_<n>.png, img_<n>_small.png, sound_<n>.mp3, sound_ready_<n>.mp3 for
 * each exercise's resource name <n>, and the shared sounds and ic_error.png), in the folders the app asks for
 * (image/480p, video/720p, sound/en and sound/kr). The files hold no media: the host registers what the media
 * player needs.
 */
public final class ContentFolder {

    private ContentFolder() {
    }

    /** Every exercise's resource name (the values of the app's resource_name_NNN strings). */
    public static List<String> allResourceNames(Resources res) throws IllegalAccessException {
        List<String> names = new ArrayList<>();
        for (Field f : R.string.class.getFields()) {
            if (f.getName().startsWith("resource_name_")) {
                names.add(res.getString(f.getInt(null)));
            }
        }
        return names;
    }

    /** Writes the placeholders for the given exercises' resource names and the shared files. */
    public static void make(File root, List<String> resourceNames) throws IOException {
        byte[] png = png();
        write(new File(root, "image/480p/ic_error.png"), png);
        for (String n : resourceNames) {
            write(new File(root, "video/720p/video_" + n + ".mp4"), text("video " + n));
            write(new File(root, "video/720p/video_ready_" + n + ".mp4"), text("ready video " + n));
            write(new File(root, "image/480p/img_" + n + ".png"), png);
            write(new File(root, "image/480p/img_" + n + "_small.png"), png);
        }
        for (String lang : new String[]{"en", "kr"}) {
            File sound = new File(root, "sound/" + lang);
            for (String n : resourceNames) {
                write(new File(sound, "sound_" + n + ".mp3"), text("sound " + n));
                write(new File(sound, "sound_ready_" + n + ".mp3"), text("ready sound " + n));
            }
            write(new File(sound, "count_beep.mp3"), text("beep"));
            write(new File(sound, "exercise_ready.mp3"), text("ready"));
            for (int i = 0; i <= 60; i++) {
                write(new File(sound, "time_" + i + ".mp3"), text("time " + i));
            }
            for (int i = 0; i < 20; i++) {
                write(new File(sound, String.format("cheer_%02d.mp3", i)), text("cheer " + i));
                write(new File(sound, String.format("comment_%02d.mp3", i)), text("comment " + i));
            }
        }
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x2E, 0x7D, 0x32));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
